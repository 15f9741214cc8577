package com.vallenix.android.uni.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vallenix.android.common.annotation.ViewId;

public abstract class NoBackActivity extends BaseActivity {

    @ViewId(android.R.id.content)
    View rootView;

    boolean keyboardShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every layout pass of the content view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public final void onGlobalLayout() {
                // a large gap between window and content height means the soft keyboard is up
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                // A gap of more than 200 density-independent pixels is taken as the soft
                // keyboard being open.
                boolean shown = heightDiff > 200 * getResources().getDisplayMetrics().density;
                // The callback fires only when the state flips, not on every layout pass.
                if (keyboardShown != shown) {
                    keyboardShown = shown;
                    onKeyboardToggled();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs only while the keyboard is shown or isBackAllowed returns
        // false; otherwise back is consumed.
        if (keyboardShown || !isBackAllowed()) {
            super.onBackPressed();
        }
    }

    /**
     * Called when the soft keyboard is shown or hidden; subclasses may override this.
     */
    protected void onKeyboardToggled() {
    }

    public boolean isBackAllowed() {
        return true;
    }
}
