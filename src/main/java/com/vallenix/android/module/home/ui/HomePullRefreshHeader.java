/*
 * A pull-to-refresh header for SmartRefreshLayout that adds a 45dp row with a hidden progress
 * image. It reacts only through onStateChanged. The image appears once a pull reaches
 * release-to-refresh, spins while refreshing, and is stopped and hidden again on finish or idle.
 * The drag and layout callbacks have empty bodies, and getView hands the library this header.
 */
package com.vallenix.android.module.home.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.uni.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import unnamed.UiHelper;

public class HomePullRefreshHeader extends RelativeLayout implements RefreshHeader {
    /**
     * Built on the first refresh and reused afterwards, so later refreshes restart the same
     * animator instead of creating new ones.
     */
    ObjectAnimator rotateAnimator;
    private ImageView progressView;

    public HomePullRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public HomePullRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePullRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the size of the row comes from the addView call below
        // rather than from the layout's root attributes.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.home_pull_refresh_header, null);
        progressView = content.findViewById(R.id.home_pull_refresh_progress);
        // Stays hidden through plain pulling and only shows at ReleaseToRefresh.
        progressView.setVisibility(GONE);
        addView(content, ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(45));
    }


    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayer, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Expected order is ReleaseToRefresh (show), Refreshing (spin), then RefreshFinish or None
        // (stop and hide). Any other state leaves the image as it is.
        switch (newState) {
            case RefreshFinish:
            case None:
                stopRotation();
                progressView.setVisibility(GONE);
                break;
            case Refreshing:
                startRotation();
                break;
            case ReleaseToRefresh:
                progressView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    private void startRotation() {
        if (rotateAnimator == null) {
            // Goes from 0 to 360 degrees in 500 ms with a linear interpolator and infinite
            // repeats, which gives two full turns per second at a steady speed.
            rotateAnimator = ObjectAnimator.ofFloat(progressView, "rotation", 0f, 360f);
            rotateAnimator.setDuration(500);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            // end() jumps to the final 360 degrees, which looks the same as 0, so the next start()
            // begins without a visible jump. Before the first refresh there is no animator and
            // nothing to stop.
            rotateAnimator.end();
        }
    }


    @Override
    public void onPulling(float percent, int offset, int height) {
    }

    @Override
    public void onMoving(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayer, int height, int maxDragHeight) {
    }


    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayer, boolean success) {
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return null;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @NonNull
    @Override
    public View getView() {
        // The header is its own view, and it holds the inflated row.
        return this;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayer, int height, int maxDragHeight) {

    }
}
