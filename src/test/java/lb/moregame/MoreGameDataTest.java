/*
 * Tests how the more-games data center turns XML served by MoreGameServer into app, banner,
 * notification and shortcut data, running under Robolectric through GameHarness. Each test starts
 * the game, has the server publish XML built from its entry and notification helpers, and then
 * checks the order, filtering and icon cache of the result, or the dialogs and launcher broadcasts
 * it leads to. publish waits until the data center's update callback has fired, so assertions read
 * settled data. Packages marked installed through MoreGameServer.install are seen by the shortcut
 * logic only after refreshPackageList.
 */
package lb.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import game.GameHarness;

public class MoreGameDataTest extends GameHarness {

    @Rule
    public final MoreGameServer server = new MoreGameServer();

    /**
     * Collects the IDs in list order, so a test can compare the order the data center produced and
     * not only its contents.
     */
    private static List<String> appIds(List<? extends LBMoreGameData.AppInfo> appInfoList) {
        List<String> ids = new ArrayList<>();
        for (LBMoreGameData.AppInfo appInfo : appInfoList) {
            ids.add(appInfo.getAppID());
        }
        return ids;
    }

    /**
     * Starts an icon load and idles until onCompleted stores a bitmap, then returns its top-left
     * pixel. The server's icons are filled with one color, so that pixel stands for the whole
     * icon. onFailed never fills the slot, so only a completed load satisfies the wait condition.
     */
    private static int iconColor(LBMoreGameData.AppInfo appInfo) {
        // A one-element array lets the anonymous callback hand its bitmap back to this method.
        final Bitmap[] icon = new Bitmap[1];
        appInfo.getIconBitmap(new LBMoreGameData.GetIconBitmapCallback() {
            @Override
            public void onCompleted(LBMoreGameData.AppInfo info, Bitmap iconBitmap, boolean isFromCache) {
                icon[0] = iconBitmap;
            }

            @Override
            public void onFailed(LBMoreGameData.AppInfo info) {
            }
        });
        idleUntil(() -> icon[0] != null);
        return icon[0].getPixel(0, 0);
    }

    @Test
    public void updateDropsThisAppSortsInstalledAppsLastAndIsCached() {
        // Registers package com.example.c, the package that entry writes into app c's launchUrl.
        MoreGameServer.install("c");
        startGame();
        LBMoreGameData data = server.publish("<apps>" + server.entry("app", MoreGameServer.THIS_APP, 0, true, 1)
                + server.entry("app", "d", 3, true, 1) + server.entry("app", "c", 1, true, 1)
                + server.entry("app", "b", 2, false, 1) + "</apps><banners>"
                + server.entry("banner", MoreGameServer.THIS_APP, 0, true, 1) + server.entry("banner", "b", 1, false, 1)
                + "</banners>");
        // Entries go in as this(0), d(3), c(1) and b(2). The current app is dropped, and b(2)
        // comes before d(3) by cellIndex. Installed c falls to the end despite its lower index 1,
        // which gives b, d, c.
        List<String> expected = java.util.Arrays.asList("b", "d", "c");
        assertEquals(expected, appIds(data.getAppInfoList()));
        assertEquals(java.util.Arrays.asList("b"), appIds(data.getBannerInfoList()));
        // entry writes the appID as the name plus "-1", and the channel ID comes back unchanged as
        // "b-1".
        assertEquals("b-1", data.getAppInfoList().get(0).getAppIDChannel());

        // Offline, a new start updates from the cached copy.
        ReflectionHelpers.setStaticField(LBMoreGameDataCenter.class, "instance", null);
        // publish(null) removes the XML, so the fresh center's fetch gets a 404. The same order
        // can then only come from what the earlier update stored.
        assertEquals(expected, appIds(server.publish(null).getAppInfoList()));
    }

    @Test
    public void newIconVersionEvictsTheCachedIcon() {
        startGame();
        server.icon("a", Color.RED, 8, 8);
        assertEquals(Color.RED, iconColor(server.publish("<apps>" + server.entry("app", "a", 1, true, 1) + "</apps>")
                .getAppInfoList().get(0)));
        // The server now holds a blue icon, but the version is still 1, so the red icon cached by
        // the first load must be returned.
        server.icon("a", Color.BLUE, 8, 8);
        assertEquals(Color.RED, iconColor(server.publish("<apps>" + server.entry("app", "a", 1, true, 1) + "</apps>")
                .getAppInfoList().get(0)));
        // Raising iconVersion to 2 must evict the cached red icon and fetch the blue one.
        assertEquals(Color.BLUE, iconColor(server.publish("<apps>" + server.entry("app", "a", 1, true, 2) + "</apps>")
                .getAppInfoList().get(0)));
    }

    @Test
    public void notificationsTakeTurnsAndSkipInstalledApps() {
        MoreGameServer.install("a");
        startGame();
        String sections = "<apps>" + server.entry("app", "a", 1, true, 1) + server.entry("app", "b", 2, true, 1)
                + server.entry("app", "c", 3, true, 1) + "</apps><notifications>" + server.notification("a")
                + server.notification("b") + server.notification("c") + "</notifications>";
        // Each publish shows one notification dialog. App a is installed and so skipped, and the
        // turns wrap from c back to b. Pressing the negative button dismisses the dialog so the
        // next publish can show its own.
        for (String expected : new String[]{"b", "c", "b"}) {
            server.publish(sections);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(expected, shadowOf(dialog).getTitle());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        // A fourth publish follows b's turn, so it shows c, and the positive button must open c's
        // appUrl.
        server.publish(sections);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any main-looper work queued by the click run before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(server.url("/c.html"), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Turns each broadcast into its action, without the launcher prefix, followed by the shortcut
     * name, for example "INSTALL_SHORTCUT s".
     */
    private List<String> shortcutBroadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction().replace("com.android.launcher.action.", "") + " "
                    + intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
        return actions;
    }

    @Test
    public void shortcutIsCreatedOnceAndRemovedOnceAfterInstall() {
        startGame();
        server.icon("s", Color.GREEN, 8, 8);
        String sections = "<shortcuts>" + server.entry("shortcut", "s", 1, true, 1) + "</shortcuts>";
        server.publish(sections);
        // Creating the shortcut happens off the test thread, so the test idles until the first
        // broadcast arrives.
        idleUntil(() -> shortcutBroadcasts().size() == 1);
        // A second publish while the shortcut already exists must not broadcast another install.
        server.publish(sections);
        MoreGameServer.install("s");
        // Once the package list is refreshed, the next publish sees s as installed.
        LBMoreGameApkInstaller.refreshPackageList(activity);
        server.publish(sections);
        // Publishing again after the removal proves the uninstall broadcast is sent only once.
        server.publish(sections);
        assertEquals(java.util.Arrays.asList("INSTALL_SHORTCUT s", "UNINSTALL_SHORTCUT s"), shortcutBroadcasts());
    }
}
