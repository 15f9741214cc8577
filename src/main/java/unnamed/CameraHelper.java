/*
 * Static helpers for the legacy Camera API. openCamera and findFrontCameraId supply a camera,
 * getCamcorderProfile picks a recording profile for it, startPreview attaches it to a surface, and
 * releaseCamera stops and frees it.
 */
package unnamed;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Camera辅助工具.
 *
 */
public class CameraHelper {
    private static final String TAG = CameraHelper.class.getName();

    private static boolean enabled = true;

    /**
     * Returns null when the device has no cameras or when the id is outside 0 to count minus one,
     * logging the case both locally and to the remote logger. For example, with two cameras, id 2
     * is rejected.
     */
    public static Camera openCamera(int cameraId) {
        int cameraNumber = Camera.getNumberOfCameras();
        if (cameraNumber == 0) {
            ApeLog.logError(TAG, "No cameras!");
            RemoteLogger.getInstance().log("mnms", null, "open camera, no camera");
            return null;
        }
        if (cameraId < 0 || cameraId >= cameraNumber) {
            ApeLog.logError(TAG, "Illegal camera id!");
            RemoteLogger.getInstance().log("mnms", null, String.format(
                    "open camera, illegal camera id. camera num:%s, cameraId:%s", cameraNumber, cameraId));
            return null;
        }
        return Camera.open(cameraId);
    }

    /**
     * The qualities are tried in this order and the first one the camera supports wins, so 480P is
     * preferred over 720P and 1080P, with LOW and HIGH as fallbacks; if none is supported the
     * result is null.
     */
    private static int[] profileQualities = {
            CamcorderProfile.QUALITY_480P,
            CamcorderProfile.QUALITY_720P,
            CamcorderProfile.QUALITY_1080P,
            CamcorderProfile.QUALITY_LOW,
            CamcorderProfile.QUALITY_HIGH
    };

    public static CamcorderProfile getCamcorderProfile(int cameraId) {
        for (int quality : profileQualities) {
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                return CamcorderProfile.get(cameraId, quality);
            }
        }
        return null;
    }

    public static void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        if (camera != null) {
            try {
                // If setting the display throws IOException, the trace is printed and preview is
                // not started.
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseCamera(Camera camera) {
        if (camera != null) {
            // The callback is cleared and preview stopped before release; after release this
            // Camera object can no longer be used.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
    }

    public static int findFrontCameraId() {
        return findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static int findCameraIdByFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // Stays 0 when no camera faces the requested way, so a device without a front camera gets
        // id 0.
        int cameraId = 0;

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }
}
