/*
 * Shows a dialog with a caller-supplied title and body text and two actions. Confirm only
 * dismisses the dialog. "Do not remind" first records in EssayPref that the mini-jam guide was
 * shown, then dismisses. The layout is inflated and its views bound in onCreate, and both handlers
 * report the click to Sensors analytics after dismissing.
 */
package com.vallenix.android.essay.feature.miniJam.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.EssayPref;

public class EssayMiniJamGuideFragment extends BaseDialog {

    private String title;
    private String content;

    @BindView(R.id.guide_confirm_view)
    Button guideConfirmView;
    @BindView(R.id.guide_content_view)
    TextView guideContentView;
    @BindView(R.id.guide_do_not_remind_view)
    TextView guideDoNotRemindView;
    @BindView(R.id.guide_title_view)
    TextView guideTitleView;

    public EssayMiniJamGuideFragment(Context context, DialogManager dialogManager, String title, String content) {
        // The third argument is passed as null and the dialog uses the Fb_Dialog theme; title and
        // content are only stored here and applied once onCreate has bound the views.
        super(context, dialogManager, null, R.style.Fb_Dialog);
        this.title = title;
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext())
                .inflate(com.vallenix.android.essay.module.R.layout.essay_mini_jam_guide_fragment, null);
        setContentView(view);
        // Binding must follow inflation and come before the setText calls below, because the
        // @BindView fields stay null until ButterKnife fills them from this view.
        ButterKnife.bind(this, view);

        guideTitleView.setText(title);
        guideContentView.setText(content);
        guideConfirmView.setOnClickListener(view1 -> onConfirmClick(view1));
        guideDoNotRemindView.setOnClickListener(view1 -> onDoNotRemindClick(view1));
    }

    private void onConfirmClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDoNotRemindClick(View view) {
        // The preference is written before dismiss so the flag is recorded even if dismissing
        // triggers other dialog handling.
        EssayPref.getInstance().markMiniJamGuideShown();
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
