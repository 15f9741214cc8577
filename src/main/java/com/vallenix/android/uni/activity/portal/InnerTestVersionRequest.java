package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.uni.data.InnerTestVersion;

import unnamed.AppPrefStore;
import unnamed.InnerTestVersionApi;
import unnamed.VersionUtils;

/**
 * Compares the inner-test release version with "5.0.6" and with the installed version stored by
 * VersionCheckRequest. Only type 1 forces an update: a release newer than 5.0.6 that the installed version has not
 * reached. For example, release "5.0.7" with installed "5.0.6" gives 1. The dialog shows only
 * while the home screen is not paused or stopped.
 */
final class InnerTestVersionRequest extends InnerTestVersionApi {
    private VersionCheckRequest outer;

    InnerTestVersionRequest(VersionCheckRequest outer, String s) {
        super(s);
        this.outer = outer;
    }

    @Override
    protected final void onSuccess(InnerTestVersion data) {
        boolean newVersionFound = VersionUtils.compareVersion(data.getData().getAppVersion(), "5.0.6") > 0;

        VersionInfo info = AppPrefStore.getInstance().getVersionInfo();
        int forceUpdateType;
        if (newVersionFound) {
            if (VersionUtils.compareVersion(info.getCurrentVersion(), data.getData().getAppVersion()) >= 0) {
                forceUpdateType = 0;
            } else {
                forceUpdateType = 1;
            }
        } else {
            if (VersionUtils.compareVersion(info.getCurrentVersion(), "5.0.6") >= 0) {
                forceUpdateType = 0;
            } else {
                forceUpdateType = 2;
            }
        }
        boolean forceUpdate = forceUpdateType == 1;
        if (forceUpdate) {
            outer.activity.needForceUpdate = true;
            if (!outer.activity.paused && !outer.activity.homeStopped) {
                outer.activity.getContextDelegate().showDialog(UniHomeActivity.InnerTestForceUpdate.class, null);
            }
        }
    }
}
