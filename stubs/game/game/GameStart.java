// The start: boots the app under Robolectric as Android does (the application, the launcher
// splash, then AppActivity when the splash hands over), then plays the game lines of the script
// that -Dscript names, printing each answer and each event the game receives (see README).
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.fenvabex.AppActivity;
import com.fenvabex.libchuanshanjiaad.LBTTSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    private Activity activity;
    private Dialog shownDialog;

    @Test
    public void run() throws Exception {
        // The device's clock shows the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        System.out.println("start: " + RuntimeEnvironment.getApplication().getClass().getName() + " created");
        activity = Robolectric.buildActivity(LBTTSplashActivity.class).setup().get();
        System.out.println("start: " + activity.getClass().getName() + " shown");
        Intent next = null;
        for (int waited = 0; next == null && waited < 10000; waited += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash did not hand over");
        }
        System.out.println("start: splash hands over to " + next.getComponent().getClassName());
        // The splash is left resumed here; on Android starting AppActivity pauses it first.
        activity = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        report();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                play(line.split("\\s+", 3));
                report();
            }
        }
    }

    private void play(String[] words) throws Exception {
        String param = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "action":
                GameStandIn.action(Integer.parseInt(words[1]), param);
                break;
            case "ask":
                System.out.println("answer: " + GameStandIn.ask(Integer.parseInt(words[1]), param));
                break;
            case "chartboost":
                GameStandIn.chartboost(Integer.parseInt(words[1]));
                break;
            case "channel":
                System.out.println("answer: " + GameStandIn.enableMoreGameButton());
                break;
            case "wait":
                ShadowLooper.idleMainLooper(Long.parseLong(words[1]), TimeUnit.MILLISECONDS);
                break;
            case "close":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    ShadowLooper.idleMainLooper();
                }
                break;
            case "screenshot":
                screenshot(words[1]);
                break;
            default:
                System.out.println("unknown line: " + words[0]);
        }
    }

    /**
     * Prints the activities started and the dialog opened by the last line.
     */
    private void report() {
        Intent intent;
        while ((intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (intent.hasExtra(Intent.EXTRA_INTENT)) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            StringBuilder text = new StringBuilder("started: " + intent.getAction() + " " + intent.getDataString());
            Bundle extras = intent.getExtras();
            for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
            }
            System.out.println(text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            System.out.println("dialog: " + (dialog instanceof AlertDialog
                    ? shadowOf((AlertDialog) dialog).getTitle() + "|" + shadowOf((AlertDialog) dialog).getMessage()
                    : dialog.getClass().getName()));
        }
        shownDialog = dialog;
    }

    /**
     * Draws the top window (a showing dialog, else the activity) into a PNG file.
     */
    private void screenshot(String file) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
