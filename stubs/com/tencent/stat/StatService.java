// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/** Events are dropped, as no MTA server is reached. */
public class StatService {

    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        return true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
    }

    public static void reportError(Context context, String error) {
    }
}
