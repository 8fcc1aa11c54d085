/*
 * Tests the ads as the game drives them, through GameStandIn actions and questions on a started
 * AppActivity. It covers banner placement and size answers, the interstitial's cooldown and
 * location and level rules, the interaction ad's reload, the rewarded video's events, the
 * free-reward countdown, and what action 35 turns off. A showing dialog stands for a full-screen
 * ad, so topDialog tells whether one is up.
 */
package com.fenvabex.ads.oppo.v2;

import static game.GameStandIn.action;
import static game.GameStandIn.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.libchuanshanjiaad.LBTTInterstitial;
import com.fenvabex.utils.ConvertUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import game.GameHarness;
import game.GameStandIn;

public class AdsTest extends GameHarness {

    private View banner() {
        // Takes the last child of the activity's root, so it relies on the banner being the view
        // added there last.
        FrameLayout root = AdUtils.getActivityRootViewGroup(activity);
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static void layout() {
        // Twenty milliseconds of looper time let the posted layout pass place the banner before
        // its edges are read.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static void closeAd() {
        topDialog().dismiss();
        // Idling after the dismiss runs the close callbacks, which send the game's events and
        // start the next load.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bannerShowsAtTopOrBottomAndHides() {
        startGame();
        // Before any banner shows, the size answer is a width of 100 and a height of 55 dp in
        // pixels.
        assertEquals("{100," + ConvertUtils.dip2px(55f) + "}", ask(102, ""));
        action(12, "0,0,-1");
        layout();
        // With a last field of -1 the banner's top is 0; with 0, further down, its bottom meets
        // its parent's bottom.
        assertEquals(0, banner().getTop());
        assertEquals("Y", ask(36, ""));
        assertEquals("Y", ask(57, ""));
        assertEquals("{" + banner().getWidth() + "," + banner().getHeight() + "}", ask(102, ""));
        // Once shown, the size answer follows the real view, which is 60 dp high, not the 55 dp
        // answered before.
        assertEquals(ConvertUtils.dip2px(60f), banner().getHeight());

        action(12, "0,0,0");
        layout();
        assertEquals(((View) banner().getParent()).getHeight(), banner().getBottom());

        action(13, "");
        assertEquals("N", ask(36, ""));
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    @Test
    public void interstitialShowsThenWaitsOutItsCooldown() {
        startGame();
        assertEquals("1", ask(118, ""));
        action(135, "");
        assertNotNull(topDialog());
        closeAd();
        action(135, "");
        // A request right after a close falls in the cooldown; after 30 seconds a request through
        // action 31 at location 0 shows again.
        assertNull(topDialog());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        action(31, "0");
        assertNotNull(topDialog());
    }

    @Test
    public void homeScreenAdLocationsAreSkipped() {
        startGame();
        action(31, "1");
        action(31, "2");
        // Locations 1 and 2 show nothing, though no cooldown is running yet.
        assertNull(topDialog());
    }

    @Test
    public void chartboostLevelsShowTheInterstitial() {
        startGame();
        for (int level = 0; level < 3; level++) {
            GameStandIn.chartboost(level);
            assertNotNull(topDialog());
            closeAd();
            // Each turn waits out the cooldown so only the level decides: levels 0 to 2 show,
            // level 3 does not.
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        }
        GameStandIn.chartboost(3);
        assertNull(topDialog());
    }

    @Test
    public void interactionAdLoadsShowsAndLoadsAgainOnceClosed() {
        startGame();
        LBTTInterstitial interstitial = new LBTTInterstitial(activity);
        interstitial.onCreate();
        assertFalse(interstitial.isLoaded());
        // Loading completes through the main looper, so the ad is not loaded until it idles.
        ShadowLooper.idleMainLooper();
        assertTrue(interstitial.isLoaded());
        interstitial.show();
        closeAd();
        // Closing starts the next load, which closeAd's idle completes, so the ad is ready again
        // at once.
        assertTrue(interstitial.isLoaded());
        interstitial.show();
        assertNotNull(topDialog());
    }

    @Test
    public void rewardedVideoReportsShowRewardAndCloseInOrder() {
        startGame();
        assertEquals("1", ask(52, ""));
        action(51, "");
        assertEquals(Arrays.asList("54 0 3"), GameStandIn.received);
        closeAd();
        // One event arrives when the video shows; the other two come only once it closes, 53
        // before 55.
        assertEquals(Arrays.asList("54 0 3", "53 0 3", "55 0 3"), GameStandIn.received);
    }

    @Test
    public void videoOfANonV2GameIsAnInterstitial() {
        GameStandIn.isV2 = false;
        startGame();
        action(51, "");
        assertNotNull(topDialog());
        closeAd();
        // With isV2 false the same action shows a plain interstitial and sends the game none of
        // the video events.
        assertTrue(GameStandIn.received.isEmpty());
    }

    @Test
    public void rewardedVideoIsNotReadyOffline() {
        startGame();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // A null active network makes the readiness question answer 0.
        assertEquals("0", ask(52, ""));
    }

    @Test
    public void rewardIsFreeUntilTheCountdownRunsOut() {
        startGame();
        AdManager.getInstance().getChannelManageInfo().setGetFreeEffectCountdown(1);
        action(51, "");
        // A countdown of 1 makes the reward free: all three events arrive at once and no ad shows.
        assertNull(topDialog());
        assertEquals(Arrays.asList("54 0 3", "53 0 3", "55 0 3"), GameStandIn.received);

        // An hour later the free period is over and the same action shows the ad.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);
        action(51, "");
        assertNotNull(topDialog());
    }

    @Test
    public void removeAdsDestroysTheAds() {
        startGame();
        action(12, "0,0,-1");
        action(35, "");
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertEquals("N", ask(36, ""));
        // After action 35 the size answer is zero, and later banner, video and show requests
        // change nothing.
        assertEquals("{0,0}", ask(102, ""));
        assertEquals("0", ask(52, ""));
        action(51, "");
        action(12, "");
        assertNull(topDialog());
        assertTrue(GameStandIn.received.isEmpty());
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }
}
