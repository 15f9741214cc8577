// Stand-in for Xiaomi MiPush (com.xiaomi.mipush), which no registry serves: registering does nothing here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    /** Reports a notification click to Xiaomi; nothing to report to here. */
    public static void reportMessageClicked(Context context, MiPushMessage message) {
    }
}
