/*
 * Tests the AR camera dialog, which combines a background (a given image or a camera picture) with
 * a pop image and an optional frame, then saves the result and sends its path to the game. Tests
 * write one-color PNGs into the app's files directory and show the dialog with a params string
 * made of the pop image path and pipe-separated flags. They find the image panels by their
 * position among the dialog's content children. Camera presence is set through ShadowCamera, one
 * test swaps in a shadow whose parameters fail once opened, and the touch test feeds synthetic
 * MotionEvents to the pop panel and reads its image matrix.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import game.GameHarness;
import game.GameStandIn;

public class ARCameraTest extends GameHarness {

    /**
     * Writes a one-color PNG of the given size and returns its path for use as a background URI or
     * in the params string.
     */
    private String image(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private Dialog show(Uri background, String params) {
        assertTrue(WJARCameraDialog.show(activity, background, params));
        // Advances 20 ms of main-looper time so the dialog's queued work runs before its views are
        // inspected.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return topDialog();
    }

    /**
     * Background and pop image panels lie just below the frame, the toolbars and the gesture hint.
     */
    private static WJImageViewPanel panel(Dialog dialog, int fromTop) {
        ViewGroup content = (ViewGroup) dialog.findViewById(R.id.cameraContent);
        // Counts from the end. With N children, fromTop 0 gives the pop panel at N-4, and 1 gives
        // the background panel at N-5.
        return (WJImageViewPanel) content.getChildAt(content.getChildCount() - 4 - fromTop);
    }

    private static File saved() {
        // The file the dialog saves its picture to; the game receives this path.
        return new File(WJUtils.getWriteablePath(), "screenshot2cpp.jpg");
    }

    @Test
    public void composedPictureWithAFrameIsSavedForTheGame() throws Exception {
        startGame();
        // A 320x470 blue background and a 100x100 red pop image.
        Dialog dialog = show(Uri.fromFile(new File(image("bg.png", Color.BLUE, 320, 470))),
                image("pop.png", Color.RED, 100, 100) + "|1|0|0|0|1");
        assertEquals(View.VISIBLE, panel(dialog, 1).getVisibility());
        assertEquals(100, panel(dialog, 0).getDrawable().getIntrinsicWidth());

        dialog.findViewById(R.id.btnCameraFrame).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.camera_frame_scrollview).getVisibility());
        ViewGroup frames = (ViewGroup) dialog.findViewById(R.id.camera_frame_layout);
        // Exactly one frame is offered.
        assertEquals(1, frames.getChildCount());
        frames.getChildAt(0).performClick();
        ImageView frame = (ImageView) dialog.findViewById(R.id.camera_frame_image);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Pressing the frame button again hides the chooser; the chosen frame stays shown.
        dialog.findViewById(R.id.btnCameraFrame).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);

        dialog.findViewById(R.id.btnCameraDone).performClick();
        assertFalse(dialog.isShowing());
        // Done closes the dialog and sends the game the saved file's path, prefixed with
        // "ardialog".
        assertEquals(Arrays.asList("ardialog " + saved().getPath()), GameStandIn.received);
        Bitmap picture = BitmapFactory.decodeFile(saved().getPath());
        // The saved picture is as wide as the screen.
        assertEquals(WJUtils.getScreenSize().x, picture.getWidth());
        int center = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The red pop image is 100 px wide, and 100 px left of center the blue background shows.
        int side = picture.getPixel(picture.getWidth() / 2 - 100, picture.getHeight() / 2);
        // Two rows from the top, the frame's pixels must appear instead of the blue background.
        int edge = picture.getPixel(picture.getWidth() / 2, 2);
        assertTrue(Color.red(center) > 200 && Color.blue(center) < 60);
        assertTrue(Color.blue(side) > 200 && Color.red(side) < 60);
        assertTrue(Color.red(edge) > 150 && Color.blue(edge) < 60 && Color.green(edge) > 100);
    }

    @Test
    public void takenPictureBecomesTheBackground() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // A back-facing camera at index 0 lets the dialog open a camera for its preview.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        startGame();
        // A null background makes the dialog use the camera instead.
        Dialog dialog = show(null, image("pop.png", Color.RED, 100, 100) + "|1|0|0|0");
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.cameraPreviewPanel)).getChildCount());
        // Done stays hidden until a picture has been taken.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnCameraDone).getVisibility());

        dialog.findViewById(R.id.btnCameraTake).performClick();
        // After a picture is taken, the background panel shows it and Take is hidden.
        assertEquals(View.VISIBLE, panel(dialog, 1).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnCameraTake).getVisibility());
        dialog.findViewById(R.id.btnCameraDone).performClick();
        assertEquals(Arrays.asList("ardialog " + saved().getPath()), GameStandIn.received);
    }

    /**
     * A camera that opens (Robolectric reads its parameters once while opening it) but whose
     * parameters cannot be read after that.
     */
    @Implements(Camera.class)
    public static class CameraWithoutParameters extends ShadowCamera {
        /**
         * The shadow whose parameters have already been read once; only a later read on that same
         * shadow throws.
         */
        static CameraWithoutParameters opened;

        @Override
        @Implementation
        protected Camera.Parameters getParameters() {
            if (opened == this) {
                throw new RuntimeException("getParameters failed (empty parameters)");
            }
            opened = this;
            return super.getParameters();
        }
    }

    @Test
    @Config(shadows = CameraWithoutParameters.class)
    public void aCameraThatCannotBeSetUpIsFreedAndTheDialogStillCloses() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        startGame();
        Dialog dialog = show(null, image("pop.png", Color.RED, 100, 100));
        // After setup fails, the camera must still be released, and Done is offered as if no
        // camera existed.
        assertTrue(CameraWithoutParameters.opened.isReleased());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCameraDone).getVisibility());
        dialog.findViewById(R.id.btnCameraBack).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutACameraDoneIsOfferedAndBackSendsNothing() throws Exception {
        startGame();
        // Empty params make show return false without showing a dialog.
        assertFalse(WJARCameraDialog.show(activity, null, ""));
        assertNull(topDialog());

        Dialog dialog = show(null, image("pop.png", Color.RED, 100, 100));
        // No camera info is registered, so Done is offered from the start and Take is hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCameraDone).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnCameraTake).getVisibility());
        dialog.findViewById(R.id.btnCameraBack).performClick();
        assertFalse(dialog.isShowing());
        // Leaving through Back sends nothing to the game.
        assertTrue(GameStandIn.received.isEmpty());
    }

    @Test
    public void paramsSayWhatIsTouchableAndWhatFillsTheScreen() throws Exception {
        startGame();
        String pop = image("pop.png", Color.RED, 100, 100);
        // With these flags both panels are disabled and fill the screen by center-crop.
        Dialog dialog = show(null, pop + "|0|1|0|1");
        assertFalse(panel(dialog, 0).isEnabled());
        assertEquals(ImageView.ScaleType.CENTER_CROP, panel(dialog, 0).getScaleType());
        assertFalse(panel(dialog, 1).isEnabled());
        assertEquals(ImageView.ScaleType.CENTER_CROP, panel(dialog, 1).getScaleType());

        // With all flags set, both panels are enabled and placed by their image matrix.
        dialog = show(null, pop + "|1|1|1|1");
        assertTrue(panel(dialog, 0).isEnabled());
        assertEquals(ImageView.ScaleType.MATRIX, panel(dialog, 0).getScaleType());
        assertTrue(panel(dialog, 1).isEnabled());
        assertEquals(ImageView.ScaleType.MATRIX, panel(dialog, 1).getScaleType());
    }

    private static MotionEvent event(int action, float... xy) {
        // Takes x,y pairs, one pair per pointer, with pointer IDs 0, 1 and so on. event(MOVE, 10,
        // 20, 30, 40) gives two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static RectF imageRect(WJImageViewPanel panel) {
        // Maps the 100x100 pop image's bounds through the panel's matrix to get where it is drawn.
        RectF rect = new RectF(0, 0, 100, 100);
        panel.getImageMatrix().mapRect(rect);
        return rect;
    }

    private static float turn(WJImageViewPanel panel) {
        float[] values = new float[9];
        panel.getImageMatrix().getValues(values);
        // For a rotation by θ at scale s, scaleX is s·cosθ and skewY is s·sinθ, so atan2 returns
        // θ. At 90 degrees scaleX is 0 and the result is 90.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Test
    public void popImagePansZoomsAndTurnsButStaysPartlyOnTheScreen() throws Exception {
        startGame();
        WJImageViewPanel panel = panel(show(null, image("pop.png", Color.RED, 100, 100)), 0);
        RectF start = imageRect(panel);
        float x = start.centerX();
        float y = start.centerY();

        panel.onTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        panel.onTouchEvent(event(MotionEvent.ACTION_MOVE, x + 40, y));
        assertEquals(start.left + 40, imageRect(panel).left, 0.5f);
        // A huge drag is clamped so only 10 px of the image stay on screen, with its top-left
        // corner at width-10 and height-10.
        panel.onTouchEvent(event(MotionEvent.ACTION_MOVE, x + 5000, y + 5000));
        assertEquals(panel.getWidth() - 10, imageRect(panel).left, 0.5f);
        assertEquals(panel.getHeight() - 10, imageRect(panel).top, 0.5f);
        panel.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        panel.onTouchEvent(event(MotionEvent.ACTION_UP, x, y));

        // Marks the second pointer, index 1, going down.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        panel.onTouchEvent(event(MotionEvent.ACTION_DOWN, x - 20, y));
        panel.onTouchEvent(event(pointerDown, x - 20, y, x + 20, y));
        panel.onTouchEvent(event(MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y));
        // The pointers move from 40 px apart to 80 px apart, so the 100-wide image doubles to 200.
        assertEquals(200, imageRect(panel).width(), 1f);
        panel.onTouchEvent(event(MotionEvent.ACTION_MOVE, x - 2000, y, x + 2000, y));
        // 4000 px apart asks for 100 times the starting spread, but the width stops at 500.
        assertEquals(500, imageRect(panel).width(), 1f);
        panel.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20));
        // Turning the pointer pair from horizontal to vertical rotates the image by 90 degrees.
        assertEquals(90, turn(panel), 1f);
    }
}
