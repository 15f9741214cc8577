/*
 * Shows an enrollment prompt whose title comes from MkdsDialogInfo. onCreate inflates the layout,
 * binds the views and wires four click handlers. Tapping the backdrop or the close view dismisses
 * the dialog and tracks "关闭". The enroll view first opens the course-prefixed enroll-list route,
 * then dismisses and tracks "进入页面". Each of these three paths also reports mkdsId through
 * AdvertDialogManager before tracking.
 */
package com.vallenix.android.module.home.tiku.dialog.mkds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AdvertDialogManager;
import unnamed.BaseDialog;
import unnamed.EventPropertyBuilder;
import unnamed.Router;
import unnamed.ValueSupplier;

public class MkdsEnrollDialog extends BaseDialog {
    @BindView(R.id.content)
    View dialogContentView;
    @BindView(R.id.close)
    View closeView;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.enroll)
    View enrollView;

    private final ValueSupplier<EventPropertyBuilder> trackerProvider;
    String coursePrefix;
    String title;
    long mkdsId;

    /**
     * A null popupData leaves title null, and onCreate still passes that null to titleView.
     */
    public MkdsEnrollDialog(Context context,
                            DialogManager dialogManager,
                            String coursePrefix,
                            MkdsDialogInfo popupData,
                            long mkdsId,
                            ValueSupplier<EventPropertyBuilder> trackerProvider) {
        super(context, dialogManager, null);
        this.coursePrefix = coursePrefix;
        this.mkdsId = mkdsId;
        this.trackerProvider = trackerProvider;
        if (popupData != null) {
            this.title = popupData.title;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent means the root's layout_* attributes from the XML get no
        // parent to apply to.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.home_mkds_enroll_dialog, null);
        setContentView(dialogView);
        // Binding must come after inflation and before the listener calls below, because the view
        // fields stay null until bind fills them.
        ButterKnife.bind(this, dialogView);
        dialogView.setOnClickListener(this::onRootClick);
        dialogContentView.setOnClickListener(MkdsEnrollDialog::onContentClick);
        titleView.setText(title);
        closeView.setOnClickListener(this::onCloseClick);
        enrollView.setOnClickListener(this::onEnrollClick);
    }

    /**
     * Same effect as onCloseClick: any tap outside the content counts as a close.
     */
    private void onRootClick(View view) {
        dismiss();
        reportEnroll();
        String buttonName = "关闭";
        trackerProvider.get().put("floating_layer_operate", buttonName).track("fb_floating_layer_click");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // Consumes clicks inside the content so they do not reach the dismissing root view.
    private static void onContentClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        dismiss();
        reportEnroll();
        String buttonName = "关闭";
        trackerProvider.get().put("floating_layer_operate", buttonName).track("fb_floating_layer_click");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEnrollClick(View view) {
        // With coursePrefix "abc", the route is "/abc/mkds/enroll/list"; with a null prefix,
        // String.format writes "null" into it. The route opens before dismiss, using the dialog's
        // context.
        Router.getInstance().open(getContext(), String.format("/%s/mkds/enroll/list", coursePrefix));
        dismiss();
        reportEnroll();
        String buttonName = "进入页面";
        trackerProvider.get().put("floating_layer_operate", buttonName).track("fb_floating_layer_click");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Passes the mkdsId given to the constructor to the AdvertDialogManager singleton.
     */
    private void reportEnroll() {
        AdvertDialogManager.getInstance().reportStatistics(mkdsId);
    }
}
