package com.vallenix.android.common.constant;

/**
 * The texts the shared framework shows on the app's behalf, given by the app's own UIConst.
 */
public abstract class FbUIConst {

    /**
     * The title of the app's notifications.
     */
    public abstract String getDefaultNotificationTitle();

    /**
     * The string resource telling of a new version; supported is false when the running version
     * may no longer be used.
     */
    public abstract int notificationTextNewVersion(boolean supported);
}
