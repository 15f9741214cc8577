/*
 * On first becoming visible, the fragment waits for its R.id.buy view and performs a click on it.
 * Visibility posts doLoad after 100 ms; doLoad rechecks visibility and starts polling, which posts
 * the click once the view exists.
 */
package com.vallenix.android.business.kaoyan.common.salecenter;

import com.vallenix.android.business.kaoyan.common.R;
import com.vallenix.android.business.salecenter.ContentSPUFragment;

import unnamed.AppRuntime;

public class KYBaseContentSPUFragment extends ContentSPUFragment {

    private boolean hasLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showDefaultSale();
        }
    }

    private void showDefaultSale() {
        if (hasLoaded) {
            return;
        }
        AppRuntime.getInstance().postDelayedToActivity(this::doLoad, 100);
    }

    private void doLoad() {
        if (hasLoaded || !getUserVisibleHint()) {
            return;
        }
        // Set before polling, so if the view never shows up no later visibility retries.
        hasLoaded = true;
        tryClickBuy(20);
    }

    /**
     * Up to 20 lookups 40 ms apart, about 800 ms, then it gives up; a found view is clicked 50 ms
     * later.
     */
    private void tryClickBuy(int retry) {
        if (retry == 0) {
            return;
        }
        if (getView() != null && getView().findViewById(R.id.buy) != null) {
            AppRuntime.getInstance().postDelayedToActivity(this::clickBuy, 50);
        } else {
            AppRuntime.getInstance().postDelayedToActivity(() -> delayedClickBuy(retry - 1), 40);
        }
    }

    private void delayedClickBuy(int retry) {
        tryClickBuy(retry);
    }

    private void clickBuy() {
        getView().findViewById(R.id.buy).performClick();
    }
}
