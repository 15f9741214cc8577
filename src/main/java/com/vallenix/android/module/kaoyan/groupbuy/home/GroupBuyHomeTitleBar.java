/*
 * A ConstraintLayout title bar that inflates its own layout and handles taps on its share, history
 * and back views. Share and history taps are passed to optional listeners that the host sets
 * later. A back tap finishes the host when its context is an Activity. Each handler then reports
 * the tap to SensorsData click tracking.
 */
package com.vallenix.android.module.kaoyan.groupbuy.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GroupBuyHomeTitleBar extends ConstraintLayout {

    private ImageView shareView;

    private OnClickShareListener shareListener;
    private OnClickHistoryListener historyListener;

    public GroupBuyHomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children to this bar, so the
        // lookups below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.kygroup_buy_home_title_bar, this);
        shareView = findViewById(R.id.share);
        shareView.setOnClickListener(this::onShareClicked);

        findViewById(R.id.history).setOnClickListener(this::onHistoryClicked);

        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(context, v));
    }

    private void onShareClicked(View view) {
        // With no listener set, the tap is only tracked.
        if (shareListener != null) {
            shareListener.onClickShare();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onHistoryClicked(View view) {
        if (historyListener != null) {
            historyListener.onClickHistory();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onBackClicked(Context context, View view) {
        // Any context that is not an Activity, such as a wrapper, leaves the screen open; the tap
        // is still tracked.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Takes a View visibility constant and applies it only to the share icon.
     */
    public void setShareViewVisibility(int visibility) {
        shareView.setVisibility(visibility);
    }

    public void setOnClickShareListener(OnClickShareListener listener) {
        this.shareListener = listener;
    }

    public void setOnClickHistoryListener(OnClickHistoryListener listener) {
        this.historyListener = listener;
    }

    public interface OnClickShareListener {
        void onClickShare();
    }

    public interface OnClickHistoryListener {
        void onClickHistory();
    }
}
