/*
 * Checks connectivity on the active network from ConnectivityManager; a missing manager or no
 * active network counts as offline, and the Wi-Fi check also needs a Wi-Fi network type.
 */
package com.vallenix.android.kyzz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallenix.android.common.FbApplication;

/**
 * Whether the device is online, and whether over Wi-Fi.
 */
public class NetworkUtils {

    /**
     * Uses the application instance as the context, for callers that have none.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(FbApplication.getInstance());
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives null info, which both checks read as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
