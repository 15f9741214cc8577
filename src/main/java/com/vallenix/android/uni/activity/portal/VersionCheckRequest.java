package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.common.data.VersionInfo;

import com.vallenix.android.network.exception.ApiException;
import unnamed.CommonUtils;
import unnamed.AppPrefStore;
import com.vallenix.android.common.network.api.GetVersionInfoApi;

/**
 * Inner-test version check. The returned version info is saved before the release request starts,
 * because InnerTestVersionRequest reads the saved info as the installed version.
 */
final class VersionCheckRequest extends GetVersionInfoApi {
    final UniHomeActivity activity;

    VersionCheckRequest(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onFailed(ApiException e) {
        CommonUtils.handleApiError(this, e);
    }

    @Override
    protected final void onSuccess(VersionInfo data) {
        AppPrefStore.getInstance().saveVersionInfo(data);
        new InnerTestVersionRequest(this, "YOUR_APP_ID").call(activity);
    }
}
