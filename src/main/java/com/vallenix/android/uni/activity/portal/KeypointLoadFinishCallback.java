/*
 * Ends the loading state of the keypoint load chain. Its finish hook removes the loading dialog
 * through the home activity's context delegate, which is why it keeps a reference to the activity.
 */
package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.kyzz.activity.portal.HomeActivity;

final class KeypointLoadFinishCallback extends WebRequestEmptyCallback {
    private UniHomeActivity activity;

    KeypointLoadFinishCallback(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.getContextDelegate().dismissDialog(HomeActivity.LoadingDataDialog.class);
    }
}
