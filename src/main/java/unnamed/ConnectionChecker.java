package unnamed;

import android.content.Context;

/**
 * Network state as the HTTP layer and the download resume ask for it.
 */
public class ConnectionChecker {

    public static boolean isOffline() {
        return !DeviceInfo2.getInstance().isNetworkAvailable();
    }

    /**
     * Downloads resume by themselves only on Wi-Fi.
     */
    public static boolean canDownload(Context context) {
        return DeviceInfo2.getInstance().isWifi();
    }
}
