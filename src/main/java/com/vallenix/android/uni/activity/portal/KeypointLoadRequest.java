package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.kyzz.activity.portal.HomeActivity;

/**
 * The keypoint load chain. It shows HomeActivity.LoadingDataDialog while running, and KeypointLoadFinishCallback dismisses
 * it at the end.
 */
final class KeypointLoadRequest extends WebRequest {
    KeypointLoadRequest(UniHomeActivity activity, WebRequestEmptyCallback listener) {
        super(listener);
    }

    @Override
    protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return HomeActivity.LoadingDataDialog.class;
    }
}
