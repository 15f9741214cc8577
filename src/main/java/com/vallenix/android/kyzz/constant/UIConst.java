/*
 * Supplies the shared FbUIConst with this app's pixel spacing, converted once from dp when the
 * class loads, and its notification texts. Callers reach the overrides through the single instance
 * that getInstance creates on first use.
 */
package com.vallenix.android.kyzz.constant;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.constant.FbUIConst;
import com.vallenix.android.kyzz.R;

import unnamed.DensityUtils;

/**
 * The app's spacing in pixels and the texts FbUIConst asks for.
 */
public class UIConst extends FbUIConst {

    public static final int PADDING_10DIP = DensityUtils.dp2px(10);
    public static final int MARGIN_NORMAL = DensityUtils.dp2px(10);
    public static final int MARGIN_EDGE = DensityUtils.dp2px(15);

    private static UIConst me;

    private UIConst() {
    }

    /**
     * Synchronized so that two threads calling at once cannot make two instances.
     */
    public static synchronized UIConst getInstance() {
        if (me == null) {
            me = new UIConst();
        }
        return me;
    }

    @Override
    public String getDefaultNotificationTitle() {
        return FbApplication.getInstance().getString(R.string.app_name);
    }

    @Override
    public int notificationTextNewVersion(boolean supported) {
        return supported ? R.string.notification_new_version : R.string.notification_new_version_unsupported;
    }
}
