/*
 * Pull-to-refresh header whose only content is a centred progress bar, shown from refresh prepare
 * until refresh complete. The pull position is not used.
 */
package com.vallenix.android.ke.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull-to-refresh header of the lecture lists: a spinner that shows while refreshing.
 */
public class PullRefreshHeaderView extends FrameLayout implements PtrUIHandler {

    private final ProgressBar progressBar;

    public PullRefreshHeaderView(Context context) {
        this(context, null);
    }

    public PullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        // A 32dp square in pixels. For example, density 2 gives 64px, with 32px of padding above
        // and below.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        int padding = size / 2;
        setPadding(0, padding, 0, padding);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        // INVISIBLE rather than GONE keeps the bar's space, so the header's height does not change
        // when it shows.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
