package game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvabex.AppActivity;
import com.fenvabex.jni.AdUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import lb.moregame.LBMoreGameButton;
import lb.moregame.LBMoreGameDataCenter;
import lb.moregame.LBMoreGameDialog;
import wj.utils.ExposureCounter;
import wj.utils.WJARCameraDialog;

/**
 * Base of the tests: each test starts as a fresh app would, with the device clock at the real
 * time (the build time is real), the game stand-in cleared and the program's singletons unset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHarness {

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void resetGame() {
        // Robolectric's clock starts at its own fixed value; this puts it at the host's current
        // time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        GameStandIn.received.clear();
        GameStandIn.isV2 = true;
        AdUtils.destroy();
        // Static fields outlive a test, so each singleton is unset and the next test builds it
        // against its own server.
        ReflectionHelpers.setStaticField(LBMoreGameDataCenter.class, "instance", null);
        ReflectionHelpers.setStaticField(LBMoreGameButton.class, "instance", null);
        ReflectionHelpers.setStaticField(LBMoreGameDialog.class, "dialog", null);
        ReflectionHelpers.setStaticField(WJARCameraDialog.class, "dialog", null);
        ReflectionHelpers.setStaticField(ExposureCounter.class, "showCount", 0);
        ReflectionHelpers.setStaticField(ExposureCounter.class, "lastShowTime", 0L);
    }

    protected AppActivity startGame() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds; worker threads answer through it.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // Ten seconds of real time, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives worker threads time to post their answers before the
                // looper runs again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The dialog on top, or null when none is showing.
     */
    protected static Dialog topDialog() {
        // getLatestDialog still returns a dialog after it is dismissed, so only a showing one
        // counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
