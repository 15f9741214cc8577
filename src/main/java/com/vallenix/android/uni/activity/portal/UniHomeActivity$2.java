package com.vallenix.android.uni.activity.portal;

import unnamed.ApiChainCallback;

/**
 * Closes the loading dialog when the keypoint load chain finishes.
 */
final class UniHomeActivity$2 extends ApiChainCallback {
    private UniHomeActivity activity;

    UniHomeActivity$2(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinished() {
        activity.dialogHelper.dismissDialog(HomeActivity.LoadingDataDialog.class);
    }
}
