/*
 * An abstract filter panel that inflates a container, Reset and Confirm buttons, and a mask area.
 * setMaskHeight is the entry point: it asks the subclass to rebuild its content, then wires the
 * three click handlers and sizes the mask. A reset click first has the subclass restore default
 * selections, then tells the listener and logs a tracking event. Confirm clicks only notify and
 * log, and mask clicks only notify. The listener is optional, and each handler checks it for null.
 */
package com.vallenix.android.moment.home.zhaokao.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;

public abstract class BaseFilterView extends LinearLayout {

    @BindView(R.id.dialog_container)
    ViewGroup dialogContainer;

    @BindView(R.id.filter_container)
    LinearLayout filterContainer;

    @BindView(R.id.reset)
    TextView resetView;

    @BindView(R.id.confirm)
    TextView confirmView;

    @BindView(R.id.mask_view)
    View maskView;

    private FilterActionListener actionListener;

    public BaseFilterView(Context context) {
        this(context, null);
    }

    public BaseFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.moment_zhaokao_filter_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Subclasses store their data before calling this, because refreshContent runs first and reads
     * that data.
     */
    public void setMaskHeight(int height) {
        refreshContent();

        // setOnClickListener replaces any earlier handler, so calling this method again does not
        // stack handlers.
        resetView.setOnClickListener(this::onResetClick);
        confirmView.setOnClickListener(this::onConfirmClick);
        maskView.setOnClickListener(this::onMaskClick);

        // Only the height is changed; the width and other params stay as the layout set them.
        ViewGroup.LayoutParams lp = maskView.getLayoutParams();
        lp.height = height;
        maskView.setLayoutParams(lp);
    }

    private void onResetClick(View view) {
        // State is reset before the listener runs, so onReset sees the cleared selections.
        resetFilter();
        if (actionListener != null) {
            actionListener.onReset();
        }

        // Logs the reset event to the app tracker, then reports the click to the analytics helper.
        EventTracker.logEvent(30070009L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onConfirmClick(View view) {
        if (actionListener != null) {
            actionListener.onConfirm();
        }

        EventTracker.logEvent(30070008L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMaskClick(View view) {
        if (actionListener != null) {
            actionListener.onMask();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Despite the name, this one listener receives all three actions: reset, confirm and mask.
     */
    public void setOnConfirmListener(FilterActionListener actionListener) {
        this.actionListener = actionListener;
    }

    protected abstract void resetFilter();

    /**
     * 刷新内容将整个筛选内容更新
     */
    protected abstract void refreshContent();

    /**
     * Callbacks run after the panel's own handling: after the reset for onReset, and straight away
     * for the other two.
     */
    public interface FilterActionListener {

        void onReset();

        void onConfirm();

        void onMask();
    }
}
