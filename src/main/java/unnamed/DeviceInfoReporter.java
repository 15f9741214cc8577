/*
 * Sends two one-off device facts to the remote log under the "device" category, each as a tag
 * named after its message.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device's CPU instruction sets and OpenGL ES version to the remote log.
 */
public class DeviceInfoReporter {

    public static void reportAbi() {
        Map<String, String> tags = new HashMap<>();
        // All supported ABIs, most preferred first, comma-joined, e.g. "arm64-v8a,armeabi-v7a".
        tags.put("abi", String.join(",", Build.SUPPORTED_ABIS));
        RemoteLogger.getInstance().log("device", tags, "abi");
    }

    public static void reportOpenGlVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, String> tags = new HashMap<>();
        // The version string the activity manager reports, e.g. "3.2".
        tags.put("opengl", am.getDeviceConfigurationInfo().getGlEsVersion());
        RemoteLogger.getInstance().log("device", tags, "opengl");
    }
}
