package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;

import unnamed.ApiChain;
import unnamed.ApiChainCallback;

/**
 * The keypoint load chain. It shows HomeActivity.LoadingDataDialog while running, and $2 dismisses
 * it at the end.
 */
final class UniHomeActivity$3 extends ApiChain {
    UniHomeActivity$3(UniHomeActivity activity, ApiChainCallback listener) {
        super(listener);
    }

    @Override
    protected final Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
        return HomeActivity.LoadingDataDialog.class;
    }
}
