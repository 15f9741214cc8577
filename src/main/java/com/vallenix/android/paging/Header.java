/*
 * Pull-to-refresh header for the cube-views PtrFrameLayout that only shows the inflated
 * load_progress layout. Every PtrUIHandler callback is empty, so reset, pull position, prepare,
 * begin and complete events leave its content unchanged.
 */
package com.vallenix.android.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

public class Header extends FrameLayout implements PtrUIHandler {

    public Header(Context context) {
        super(context);
        initView();
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Header(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Inflates load_progress and attaches it as a child of this frame. Each constructor calls this
     * once.
     */
    public void initView() {
        inflate(getContext(), R.layout.load_progress, this);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }
}
