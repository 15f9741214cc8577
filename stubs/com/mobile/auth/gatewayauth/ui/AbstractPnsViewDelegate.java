// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which no registry serves.
package com.mobile.auth.gatewayauth.ui;

import android.content.Context;
import android.view.View;

/** Gets the registered layout's root view once the auth page has inflated it. */
public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public Context getContext() {
        return rootView == null ? null : rootView.getContext();
    }
}
