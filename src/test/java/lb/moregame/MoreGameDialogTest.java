/*
 * Tests the more-games dialog built from published data: its app list, banner carousel and close
 * button, event forwarding to the game, the URL fallback when no data exists, and the download
 * button's states through download, cancel, resume, install and open. openDialogWith starts the
 * game, binds a Robolectric download service, publishes the XML and shows the dialog. The button
 * tests then click LBMoreGameDownloadButton and wait with idleUntil while advancing the main
 * looper clock. MoreGameServer's hold and breakOff settings pause or cut an APK response at its
 * midpoint, so in-between states can be observed.
 */
package lb.moregame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import game.GameHarness;
import game.GameStandIn;
import wj.utils.R;

public class MoreGameDialogTest extends GameHarness {

    @Rule
    public final MoreGameServer server = new MoreGameServer();

    private Dialog openDialogWith(String sections) {
        startGame();
        // setupService builds the service. Registering its binder under its component makes a
        // bindService call from the dialog receive that binder in Robolectric.
        LBMoreGameApkDownloadService service = Robolectric.setupService(LBMoreGameApkDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, LBMoreGameApkDownloadService.class), service.onBind(null));
        server.publish(sections);
        // show returns true only when data has been published; the no-data test below expects
        // false.
        assertTrue(LBMoreGameDialog.show(server.url("/more.html")));
        // Runs the queued main-looper work so the dialog is on screen before it is fetched.
        ShadowLooper.idleMainLooper();
        return topDialog();
    }

    private LBMoreGameDownloadButton firstButton(String entry) {
        // Each use passes a single app entry, so the first button found belongs to that app.
        return (LBMoreGameDownloadButton) openDialogWith("<apps>" + entry + "</apps>").findViewById(R.id.lbmoregame_app_button);
    }

    /**
     * Reads the resource an indicator dot's drawable was created from, so a test can tell a white
     * dot from a gray one.
     */
    private static int dotResource(ViewGroup pageBar, int index) {
        return shadowOf(((ImageView) pageBar.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dialogListsTheAppsUnderTheCarouselAndCloses() {
        server.icon("c", Color.RED, 160, 50);
        server.icon("d", Color.BLUE, 160, 50);
        Dialog dialog = openDialogWith("<apps>" + server.entry("app", "a", 1, true, 1) + server.entry("app", "b", 2, true, 1)
                + "</apps><banners>" + server.entry("banner", "c", 1, true, 1) + server.entry("banner", "d", 2, false, 1)
                + "</banners>");
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.lbmoregame_app_list);
        // One list row per app entry; the two banners add no rows.
        assertEquals(2, list.getChildCount());
        assertEquals("b", ((TextView) list.getChildAt(1).findViewById(R.id.lbmoregame_app_name)).getText().toString());
        assertEquals("About b", ((TextView) list.getChildAt(1).findViewById(R.id.lbmoregame_app_desc)).getText().toString());

        // The carousel is the banner's parent. Its second child, the page bar, is added after the
        // banner icons load, so the test idles until that child appears.
        ViewGroup carousel = (ViewGroup) dialog.findViewById(R.id.lbmoregame_banner).getParent();
        idleUntil(() -> carousel.getChildCount() == 2);
        ViewGroup pageBar = (ViewGroup) carousel.getChildAt(1);
        assertEquals(2, pageBar.getChildCount());
        assertEquals(R.drawable.moregame_dot_white, dotResource(pageBar, 0));
        // After three seconds of looper time the carousel has moved to the second banner, so the
        // white dot moves from index 0 to index 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(R.drawable.moregame_dot_white, dotResource(pageBar, 1));
        assertEquals(R.drawable.moregame_dot_gray, dotResource(pageBar, 0));

        dialog.findViewById(R.id.lbmoregame_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogEventsReachTheGameWhenEnabled() {
        LBMoreGameDialog.setMoregameEventCallbackEnabled(true);
        try {
            Dialog dialog = openDialogWith("<apps>" + server.entry("app", "a", 1, false, 1) + "</apps>");
            ((ViewGroup) dialog.findViewById(R.id.lbmoregame_app_list)).getChildAt(0).performClick();
            dialog.findViewById(R.id.lbmoregame_close).performClick();
            // Opening the dialog, clicking the row and closing it must deliver exactly these
            // strings, in this order.
            assertEquals(Arrays.asList("68 0 ", "70 0 ", "69 0 "), GameStandIn.received);
        } finally {
            // The flag is static, so it is reset in finally to keep it from leaking into later
            // tests.
            LBMoreGameDialog.setMoregameEventCallbackEnabled(false);
        }
        GameStandIn.received.clear();
        LBMoreGameDialog.show(server.url("/more.html"));
        LBMoreGameDialog.close();
        // With the flag off, the same show and close must reach the game with nothing.
        assertTrue(GameStandIn.received.isEmpty());
    }

    @Test
    public void dialogWithoutDataOpensTheUrl() {
        startGame();
        // Nothing was published, so show returns false, shows no dialog and opens the URL through
        // an activity start.
        assertFalse(LBMoreGameDialog.show(server.url("/more.html")));
        assertNull(topDialog());
        assertEquals(server.url("/more.html"), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Each check first advances the main looper by one second of time, so the button's timed work
     * can move on before its status is compared.
     */
    private static void tickUntil(LBMoreGameDownloadButton button, LBMoreGameDownloadButton.ButtonStatus status) {
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return button.getStatus() == status;
        });
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void downloadShowsItsProgressAndCanBeCancelled() {
        // A 200000-byte APK whose response the server pauses at byte 100000 until the latch is
        // released.
        server.files.put("/a.apk", new byte[200000]);
        server.hold = new CountDownLatch(1);
        LBMoreGameDownloadButton button = firstButton(server.entry("app", "a", 1, true, 1));
        // Robolectric lists a bound service among the started ones: the view starts it and binds it.
        List<Intent> services = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        assertEquals(2, services.size());
        assertEquals(LBMoreGameApkDownloadService.class.getName(), services.get(0).getComponent().getClassName());
        assertEquals(LBMoreGameDownloadButton.ButtonStatus.Download, button.getStatus());
        // The first click starts the download.
        button.onClick(button);
        assertEquals(LBMoreGameDownloadButton.ButtonStatus.Downloading, button.getStatus());
        idleUntil(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Downloading", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("a", notification.extras.getString(Notification.EXTRA_TEXT));
        // The wait ends only once the progress wheel has stopped spinning, while the server is
        // still holding the second half.
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !button.progressWheel.isSpinning();
        });

        // Clicking during the download cancels it and returns the button to Download.
        button.onClick(button);
        assertEquals(LBMoreGameDownloadButton.ButtonStatus.Download, button.getStatus());
        // Releasing the latch lets the server thread finish its write and close. The download
        // notification must then be removed.
        server.hold.countDown();
        idleUntil(() -> shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void brokenDownloadContinuesThenInstallsAndOpens() throws Exception {
        byte[] apk = new byte[100000];
        // Bytes 0 to 49999 stay zero and bytes 50000 to 99999 become 7. If the resume restarted at
        // 0 or skipped bytes, the comparison of the saved file against the whole array would fail.
        Arrays.fill(apk, 50000, apk.length, (byte) 7);
        server.files.put("/a.apk", apk);
        // The first request gets only the first 50000 bytes before the connection closes.
        server.breakOff = true;
        LBMoreGameDownloadButton button = firstButton(server.entry("app", "a", 1, true, 1));
        button.onClick(button);
        tickUntil(button, LBMoreGameDownloadButton.ButtonStatus.Continue);

        // With breakOff off, the resumed request starts at the midpoint, so the server's hold
        // branch is skipped and it returns a 206 with the rest.
        server.breakOff = false;
        button.onClick(button);
        tickUntil(button, LBMoreGameDownloadButton.ButtonStatus.Install);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file handed to the installer must equal the full APK, which proves the two halves
        // were joined at the right offset.
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));

        MoreGameServer.install("a");
        LBMoreGameApkInstaller.refreshPackageList(activity);
        // Once the package shows as installed and the list is refreshed, the button moves on to
        // Open.
        tickUntil(button, LBMoreGameDownloadButton.ButtonStatus.Open);
    }

    @Test
    public void appWithoutAnApkIsGotFromItsPage() {
        // urlIsApk is 0, so the button offers Get, and a click opens the app's page URL instead of
        // downloading.
        LBMoreGameDownloadButton button = firstButton(server.entry("app", "a", 1, false, 1));
        assertEquals(LBMoreGameDownloadButton.ButtonStatus.Get, button.getStatus());
        button.onClick(button);
        assertEquals(Uri.parse(server.url("/a.html")), shadowOf(activity).getNextStartedActivity().getData());
    }
}
