/*
 * A dialog built from the essay_manual_exercise_guide_fragment layout with close, confirm and
 * do-not-remind buttons. onCreate inflates the layout, binds the views with ButterKnife and
 * attaches the click handlers, so the bound fields are usable only after onCreate. Every handler
 * dismisses the dialog and then reports the click to Sensors Data. Only the do-not-remind handler
 * first calls markManualGuideShown on EssayPref.
 */
package com.vallenix.android.essay.feature.manual.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.EssayPref;

public class EssayManualExerciseGuideFragment extends BaseDialog {

    @BindView(R.id.guide_container)
    ViewGroup guideContainer;

    @BindView(R.id.guide_close_view)
    ImageView guideCloseView;

    @BindView(R.id.guide_confirm_view)
    TextView guideConfirmView;

    @BindView(R.id.guide_do_not_remind_view)
    TextView guideDoNotRemindView;

    public EssayManualExerciseGuideFragment(Context context, DialogManager dialogManager) {
        super(context, dialogManager, null, R.style.Fb_Dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext())
                .inflate(com.vallenix.android.essay.module.R.layout.essay_manual_exercise_guide_fragment, null);
        setContentView(view);
        // Binding has to come after the view is inflated and before the listeners are set, because
        // the listeners are attached to the bound fields.
        ButterKnife.bind(this, view);
        guideCloseView.setOnClickListener(v -> onCloseClicked(v));
        guideConfirmView.setOnClickListener(v -> onConfirmClicked(v));
        guideDoNotRemindView.setOnClickListener(v -> onDoNotRemindClicked(v));
    }

    private void onCloseClicked(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onConfirmClicked(View v){
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDoNotRemindClicked(View v) {
        // This is the only path that writes the preference. Close and confirm leave the mark
        // unset.
        EssayPref.getInstance().markManualGuideShown();
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
