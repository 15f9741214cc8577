/*
 * Wraps one android.hardware.Camera. The first attachHolder call opens and configures it;
 * startPreview and stopPreview then toggle the preview, and requestOneShotFrame hands one preview
 * frame, sized by previewSize, to a FrameCallback. The public methods other than the constructor
 * are synchronized on the instance, and the configured and previewing flags skip repeated
 * configures, starts and stops. release closes the camera and clears configured, so the next
 * attachHolder opens and configures it again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * CameraPreview：
 * 封装了对camera的操作。
 */
public class CameraPreview {

    private Context context;
    private Camera camera;
    private boolean configured;
    private Point previewSize;

    private boolean previewing;
    private FrameCallback callback;

    public CameraPreview(Context context) {
        this.context = context;
    }

    /**
     * Opens the default camera with Camera.open() and collects orientation, preview size, frame
     * rate and focus into one Parameters object, applied by a single setParameters call at the
     * end.
     */
    private void configure() {
        camera = Camera.open();
        Camera.Parameters params = camera.getParameters();

        /*
         * 这里设置相机以竖向模式展示。
         */
        camera.setDisplayOrientation(90); // 竖向模式

        /*
         * 根据屏幕尺寸选择预览尺寸。
         */
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Chosen from the display's pixel size and kept in a field, because deliverFrame reports
        // frame width and height from it.
        previewSize = CameraSizes.choosePreviewSize(params, true, screenSize);

        params.setPreviewSize(previewSize.x, previewSize.y);
        CameraLog.info("input:"+screenSize.x+"×"+screenSize.y+" output:"+previewSize.x+"×"+previewSize.y);

        // Both bounds are 15; the first and second entries of the range chooseFpsRange returns go
        // to setPreviewFpsRange as minimum and maximum.
        final int maxH = 15, minH = 15;// 我这里手动设置最大最小帧率
        int[] fpsArr = CameraSizes.chooseFpsRange(params, maxH, minH);
        params.setPreviewFpsRange(fpsArr[0], fpsArr[1]);
        CameraLog.debug("["+fpsArr[0]+","+fpsArr[1]+"]");
        /*
         * 设置对焦模式。
         */
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(params);

        configured = true;
    }

    synchronized public boolean isOpen() {
        return camera != null;
    }


    /**
     * IOException from setPreviewDisplay is only printed, so the caller gets no sign that
     * attaching failed.
     */
    synchronized public void attachHolder(SurfaceHolder holder) {
        if (!configured) {
            configure();
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
            configured = false;
        }
    }

    synchronized public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    synchronized public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Ignored unless the camera is open and previewing. Storing the callback in the field marks a
     * request as pending.
     */
    synchronized public void requestOneShotFrame(FrameCallback callback) {
        if (camera != null && previewing) {
            this.callback = callback;
            camera.setOneShotPreviewCallback((data, camera1) -> deliverFrame(callback, data,camera1));
        }
    }

    /**
     * Delivers at most once per pending request: the field is cleared after the call, so a frame
     * arriving when it is null is dropped. Width and height come from previewSize, not from the
     * Camera argument.
     */
    private void deliverFrame(final FrameCallback callback, final byte[] data, Camera camera) {
        if (this.callback != null) {
            callback.onFrame(data, previewSize.x, previewSize.y);
            this.callback = null;
        }
    }

    public interface FrameCallback {
        void onFrame(byte[] data, int w, int h);
    }
}
