/*
 * Shows a dialog with a transparent background and no dimming that offers three font sizes, stored
 * as 1, 2 and 3 in the FontSizeStore singleton. When the dialog is built, the stored size decides
 * which option gets the selected colour. Tapping an option saves its size, closes the dialog and
 * logs an event tagged with the statistics_type argument. Tapping the surrounding container only
 * closes the dialog. Every click is also passed to SensorsData's click tracker.
 */
package com.vallenix.android.question.common.ui.shenlun.font;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.question.common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.FontSizeStore;
import unnamed.WindowUtils;

public class ShenlunAdjustFontSizeFragment extends FbDialogFragment {

    /**
     * Read in onCreate from the statistics_type argument. It falls back to "unknown" when there
     * are no arguments or the key is absent.
     */
    private String statisticsType;

    private ViewGroup mainContainer;
    private TextView smallSizeView;
    private TextView normalSizeView;
    private TextView largeSizeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticsType = getArguments() != null ? getArguments().getString("statistics_type", "unknown") : "unknown";
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        View headerView = LayoutInflater.from(getFbActivity()).inflate(R.layout.shenlun_adjust_font_size_fragment, null);
        mainContainer = headerView.findViewById(R.id.main_container);
        smallSizeView = headerView.findViewById(R.id.small_size_view);
        normalSizeView = headerView.findViewById(R.id.normal_size_view);
        largeSizeView = headerView.findViewById(R.id.large_size_view);
        // The four view fields must be bound before this call, because refreshFontColors uses all
        // of them.
        refreshFontColors();

        Dialog dialog = new Dialog(getFbActivity(), com.vallenix.android.common.R.style.Fb_FullScreenDialog);
        dialog.setContentView(headerView);
        // The dialog can be cancelled with back and by a touch outside; tapping main_container
        // also dismisses it through its listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        WindowUtils.clearFullScreen(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // These window settings are applied in onStart, once the dialog exists. The window
        // background becomes transparent and the screen behind is not darkened.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setDimAmount(0);
    }

    private void refreshFontColors() {
        // 参考文字大小调整，选中颜色#000000，未选中颜色#8A9095
        switch (FontSizeStore.getInstance().getFontSize()){
            case 1:{
                smallSizeView.setTextColor(Color.parseColor("#000000"));
                normalSizeView.setTextColor(Color.parseColor("#8A9095"));
                largeSizeView.setTextColor(Color.parseColor("#8A9095"));
            }
            break;
            case 2:{
                smallSizeView.setTextColor(Color.parseColor("#8A9095"));
                normalSizeView.setTextColor(Color.parseColor("#000000"));
                largeSizeView.setTextColor(Color.parseColor("#8A9095"));
            }
            break;
            case 3:{
                smallSizeView.setTextColor(Color.parseColor("#8A9095"));
                normalSizeView.setTextColor(Color.parseColor("#8A9095"));
                largeSizeView.setTextColor(Color.parseColor("#000000"));
            }
            break;
        }

        // Click listeners are also attached here, so this method must run after the views are
        // bound, as createDialog does.
        mainContainer.setOnClickListener(this::onMainContainerClick);
        smallSizeView.setOnClickListener(this::onSmallSizeClick);
        normalSizeView.setOnClickListener(this::onNormalSizeClick);
        largeSizeView.setOnClickListener(this::onLargeSizeClick);
    }

    private void onMainContainerClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSmallSizeClick(View v) {
        // The new size is saved before the dialog is dismissed. The colours are not refreshed,
        // because the dialog closes at once.
        FontSizeStore.getInstance().setFontSize(1);
        dismiss();
        trackSelection();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNormalSizeClick(View v) {
        FontSizeStore.getInstance().setFontSize(2);
        dismiss();
        trackSelection();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLargeSizeClick(View v) {
        FontSizeStore.getInstance().setFontSize(3);
        dismiss();
        trackSelection();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void trackSelection() {
        // The event id is fixed. Only the type value changes, following the statistics_type
        // argument.
        EventTracker.logEvent(10020507L, "类型", statisticsType);
    }
}
