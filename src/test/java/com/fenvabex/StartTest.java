/*
 * Tests the app's start-up path under Robolectric. It covers the application's permission list and
 * ad setup, the splash activity's timed hand-over to AppActivity in three cases, and how the game
 * screen's pause, resume and destroy reach WJUtils and the ads. Each test relies on GameHarness to
 * reset the shared singletons first.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenvabex.ads.oppo.v2.MyApplication;
import com.fenvabex.libchuanshanjiaad.LBTTIds;
import com.fenvabex.libchuanshanjiaad.LBTTSplashActivity;
import com.fenvabex.libchuanshanjiaad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import game.GameHarness;
import game.GameStandIn;
import wj.utils.WJUtils;

public class StartTest extends GameHarness {

    @Test
    public void appStartCollectsPermissionsAndStartsTheAdSdk() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getBasicPermissions().containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)));
        // The ad app id must match the configured value exactly.
        assertEquals("placeholder-app-id", LBTTIds.APP_ID);
        // No assertion follows, so the test passes only if this call returns without throwing.
        TTAdSdk.getAdManager();
    }

    private static String handedOverTo(LBTTSplashActivity splash) {
        // getNextStartedActivity takes the intent off the shadow's queue, so after a hand-over a
        // second call gives null.
        android.content.Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashShowsItsAdThenHandsOverWhenTheAdTimeIsOver() {
        LBTTSplashActivity splash = Robolectric.buildActivity(LBTTSplashActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.lin_root)).getChildCount());
        // The ad's time ends between 2.9 and 3.1 seconds: at 2900 ms nothing has started, and the
        // next 200 ms, 3100 ms in all, bring the hand-over.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(handedOverTo(splash));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(AppActivity.class.getName(), handedOverTo(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutAnAdHandsOverAtOnce() {
        String splashId = LBTTIds.SPLASH_ID;
        // With no splash id there is no ad to wait for, so setup alone must already start
        // AppActivity.
        LBTTIds.SPLASH_ID = "";
        try {
            LBTTSplashActivity splash = Robolectric.buildActivity(LBTTSplashActivity.class).setup().get();
            assertEquals(AppActivity.class.getName(), handedOverTo(splash));
        } finally {
            // SPLASH_ID is static, so it is put back for the tests that run later in the same
            // process.
            LBTTIds.SPLASH_ID = splashId;
        }
    }

    @Test
    public void splashInTheBackgroundWaitsForResume() {
        ActivityController<LBTTSplashActivity> splash = Robolectric.buildActivity(LBTTSplashActivity.class).setup();
        splash.pause();
        // Five seconds is well past the ad time, yet a paused splash must still not hand over.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(handedOverTo(splash.get()));
        splash.resume();
        // Resuming alone, with no more looper time, starts AppActivity.
        assertEquals(AppActivity.class.getName(), handedOverTo(splash.get()));
    }

    @Test
    public void gameScreenLifeCycleReachesTheAds() {
        startGame();
        GameStandIn.action(12, "");
        assertEquals("Y", GameStandIn.ask(36, ""));
        controller.pause();
        assertTrue(WJUtils.getInstance().isAppPaused());
        controller.resume();
        assertFalse(WJUtils.getInstance().isAppPaused());
        // After destroy the same question answers N and a level call shows no dialog, so destroy
        // has torn the ads down.
        controller.pause().stop().destroy();
        assertEquals("N", GameStandIn.ask(36, ""));
        GameStandIn.chartboost(0);
        assertNull(topDialog());
    }
}
