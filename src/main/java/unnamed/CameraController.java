/*
 * Runs a camera preview on a SurfaceHolder through the legacy android.hardware.Camera API,
 * switches the torch, and captures a still photo as a RotatableBitmap. startPreview opens the
 * default camera only when none is open, sets its orientation, focus mode and picture size, binds
 * it to the surface and starts the preview. The previewing flag is shared by startPreview,
 * stopPreview and takePicture, so repeated starts do nothing and a capture is allowed only from a
 * running preview. The camera stays open across stop and start pairs until release closes it.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vallenix.android.base.activity.BaseActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 相机控制器
 */
public class CameraController {

    private BaseActivity activity;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;

    /**
     * Passed unchanged into each RotatableBitmap that takePicture builds; nothing in this class
     * assigns it, so it stays 0.
     */
    private int imageRotation;
    /**
     * Degrees used both for the preview orientation in openCamera and to rotate each captured
     * bitmap, so the photo matches what the preview showed.
     */
    private int displayOrientation = 90;
    /**
     * Target width-to-height ratio passed to the picture-size chooser in configureParameters.
     */
    private double aspectRatio;

    private boolean previewing = false;

    public CameraController(BaseActivity activity, SurfaceView surfaceView, SurfaceHolder surfaceHolder, double aspectRatio) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.surfaceHolder = surfaceHolder;
        this.aspectRatio = aspectRatio;
    }

    /**
     * Synchronized so two callers cannot both open the camera. If opening fails, openCamera
     * finishes the activity and camera may stay null; the following calls then throw, the catches
     * log them, and previewing stays false.
     */
    public synchronized void startPreview() {
        if (previewing) {
            return;
        }

        if (camera == null) {
            try {
                openCamera();
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        try {
            camera.startPreview();
            // Set only after startPreview returns, so a failed start leaves the flag false and the
            // next call tries again.
            previewing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the camera open so startPreview can restart it without reopening it.
     */
    public void stopPreview() {
        try {
            camera.stopPreview();
            previewing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (camera != null) {
            // Stopping first clears previewing; because camera becomes null, the next startPreview
            // opens the camera again.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns false without changes when no camera is open, or when the torch mode is missing (a
     * toast is shown in that case). Passing true sets flash off, and passing false sets torch
     * mode.
     */
    public boolean setFlashEnabled(boolean off) {
        if (camera == null) {
            return false;
        }
        if (!isTorchSupported()) {
            UiHelper.showToast(activity, "当前设备不支持闪光灯");
            return false;
        }

        Camera.Parameters mParameters = camera.getParameters();
        if (off) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        camera.setParameters(mParameters);
        // Restarts the preview after the new mode is set; previewing ends true only if the restart
        // succeeds.
        stopPreview();
        startPreview();
        return true;
    }

    public void takePicture(Callback2<RotatableBitmap, Boolean> callback) {
        // Clearing previewing before the asynchronous capture blocks a second capture until
        // startPreview runs again.
        if (!previewing) {
            return;
        }
        previewing = false;

        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // A null JPEG ends the session: the camera is released and the activity is closed
                // without calling the callback.
                if (data == null) {
                    UiHelper.showToast("拍照失败");
                    release();
                    activity.finish();
                    return;
                }

                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Below API 16 the image is always decoded at half size. Newer devices read
                // MemoryInfo.totalMem by reflection and halve the size only when memory is low.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    options.inSampleSize = 2;
                } else {
                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Service.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(outInfo);
                    try {
                        Field memField = outInfo.getClass().getField("totalMem");
                        long memory = memField.getLong(outInfo);
                        // The limit is 1610612736 bytes (1.5 GiB). A device with 1073741824 bytes
                        // gets inSampleSize 2, so a 4000x3000 JPEG decodes to 2000x1500.
                        if (memory < 1.5 * 1024 * 1024 * 1024) {
                            options.inSampleSize = 2;
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                Matrix matrix = new Matrix();
                matrix.postRotate(displayOrientation);
                // With the default 90 degrees, a 2000x1500 decode becomes 1500x2000. The unrotated
                // source is recycled right after, so finalBitmap is the only copy left.
                Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();

                RotatableBitmap result = new RotatableBitmap(finalBitmap, imageRotation);
                // Stops the preview before the callback, so the caller must call startPreview
                // again before taking another picture.
                stopPreview();
                if (callback != null) {
                    callback.apply(result);
                }
            }
        });
    }

    /**
     * Opens the default camera with Camera.open(). A RuntimeException while opening or configuring
     * is logged, a toast is shown and the activity is finished.
     */
    private void openCamera() {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(displayOrientation);
            configureParameters();
        } catch (RuntimeException e) {
            ApeLog.logError(activity, e);
            UiHelper.showToast("拍照被禁用，可在应用管理打开权限");
            activity.finish();
        }
    }

    private void configureParameters() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // The surface view's current width is passed in, so the view should already be laid out
        // when this runs.
        Camera.Size size = ImageUtils2.chooseBestPreviewSize(parameters.getSupportedPictureSizes(), surfaceView.getWidth(), aspectRatio);
        parameters.setPictureSize(size.width, size.height);

        camera.setParameters(parameters);
    }

    /**
     * Expects an open camera. A null list means the device reports no flash modes.
     */
    private boolean isTorchSupported() {
        List<String> supportedFlashModes = camera.getParameters().getSupportedFlashModes();
        if (supportedFlashModes == null) {
            return false;
        }

        for (String mode : supportedFlashModes) {
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
                return true;
            }
        }
        return false;
    }
}
