package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.kyzz.activity.portal.HomeActivity;

/**
 * The keypoint load chain. It shows HomeActivity.LoadingDataDialog while running, and $2 dismisses
 * it at the end.
 */
final class UniHomeActivity$3 extends WebRequest {
    UniHomeActivity$3(UniHomeActivity activity, WebRequestEmptyCallback listener) {
        super(listener);
    }

    @Override
    protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return HomeActivity.LoadingDataDialog.class;
    }
}
