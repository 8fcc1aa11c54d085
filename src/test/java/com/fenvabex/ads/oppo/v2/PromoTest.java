/*
 * Tests the promo slot in the interstitial turns. MoreGameServer publishes a banner list, and the
 * first listed app not installed on the device is shown on the fourth interstitial request, with
 * its icon; a click opens its page. Once that app is installed too, the turn goes back to the
 * interstitial.
 */
package com.fenvabex.ads.oppo.v2;

import static game.GameStandIn.action;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import game.GameHarness;
import game.GameStandIn;
import lb.moregame.LBMoreGameApkInstaller;
import lb.moregame.LBMoreGameData;
import lb.moregame.MoreGameServer;

public class PromoTest extends GameHarness {

    @Rule
    public final MoreGameServer server = new MoreGameServer();

    /**
     * Asks for three interstitials: the first shows and is closed, the next two fall in its
     * cooldown. The fourth request is the promo's turn.
     */
    private static void askThreeInterstitials() {
        action(135, "");
        topDialog().dismiss();
        action(135, "");
        action(135, "");
        assertNull(topDialog());
    }

    @Test
    public void promoOfAnAppNotInstalledTakesEveryFourthTurn() {
        MoreGameServer.install("p");
        startGame();
        server.icon("q", Color.MAGENTA, 16, 24);
        String banners = "<banners>" + server.entry("banner", "p", 1, false, 1)
                + server.entry("banner", "q", 2, false, 1) + "</banners>";
        LBMoreGameData data = server.publish(banners);
        // Icons load on worker threads; waiting for q's cache, at index 1, makes sure the promo
        // has its picture before its turn.
        idleUntil(() -> data.getBannerInfoList().get(1).getIconBitmapCache() != null);
        askThreeInterstitials();

        // App p is installed, so the promo goes to q, whose magenta icon fills the image.
        action(135, "");
        Dialog promo = topDialog();
        ImageView image = (ImageView) promoContent(promo).getChildAt(0);
        assertEquals(Color.MAGENTA, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        image.performClick();
        assertEquals(server.url("/q.html"), shadowOf(activity).getNextStartedActivity().getDataString());
        // The click opens q's page, closes the promo and sends the game no event.
        assertFalse(promo.isShowing());
        assertTrue(GameStandIn.received.isEmpty());

        MoreGameServer.install("q");
        // The installer's package list is refreshed so that q now counts as installed.
        LBMoreGameApkInstaller.refreshPackageList(activity);
        server.publish(banners);
        // Thirty seconds of looper time let the new list settle and end the cooldown left by the
        // earlier ads.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        askThreeInterstitials();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        action(135, "");
        // With both apps installed there is no promo, so the fourth turn shows the interstitial,
        // whose content shows the text Ad.
        assertInterstitialShows();
    }

    private static void assertInterstitialShows() {
        assertEquals("Ad", ((TextView) ((ViewGroup) topDialog().findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString());
    }

    private static ViewGroup promoContent(Dialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void withoutAPromoTheTurnGoesToTheInterstitial() {
        startGame();
        askThreeInterstitials();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        action(135, "");
        // With no list published, the same fourth turn goes to the interstitial.
        assertInterstitialShows();
    }
}
