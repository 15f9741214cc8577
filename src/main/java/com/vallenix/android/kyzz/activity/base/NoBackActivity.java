/*
 * Base screen that blocks the Back key unless the soft keyboard is up, detecting the keyboard from
 * layout changes of the content view. Subclasses get onKeyboardShowOrHide on each change and can
 * override noBack to allow Back.
 */
package com.vallenix.android.kyzz.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vallenix.android.common.annotation.ViewId;

public abstract class NoBackActivity extends BaseActivity {

    @ViewId(android.R.id.content)
    private View rootView;

    /**
     * The last detected keyboard state, updated by the layout listener.
     */
    private boolean isKeyboardShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNoBack();
    }

    private void initNoBack() {
        // 全局布局变化
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The keyboard is detected by height: window root height minus content
                        // height. A gap over 200 density-independent pixels counts as shown.
                        int heightDiff = rootView.getRootView().getHeight()
                                - rootView.getHeight();
                        boolean show = heightDiff > 200 * getResources().getDisplayMetrics().density;
                        // Fires only on a change. At density 3 the threshold is 600 px, so a 900
                        // px gap flips the state to shown.
                        if (isKeyboardShown != show) {
                            isKeyboardShown = show;
                            onKeyboardShowOrHide();
                        }
                    }
                });
    }

    protected void onKeyboardShowOrHide() {
    }

    protected boolean isKeyboardShown() {
        return isKeyboardShown;
    }

    @Override
    public void onBackPressed() {
        // While the keyboard is shown, Back always goes on to super.
        if (!isKeyboardShown && noBack())
            return;
        super.onBackPressed();
    }

    protected boolean noBack() {
        return true;
    }
}
