package wj.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's preview surface: once the surface exists the camera shows its preview on it.
 */
public class WJCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;

    public WJCameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // After stopPreview the camera is null, so a surface created later never touches it.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            WJLog.LOGD("camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The camera was stopped and released: the surface no longer drives it.
     */
    public void stopPreview() {
        // This does not stop or release the camera itself; the caller must do that.
        getHolder().removeCallback(this);
        camera = null;
    }
}
