/*
 * Shows a full-screen pause notice with an optional title, message and tip, and closes when the
 * mask behind it is tapped. The texts are captured in the constructor but applied only in
 * onCreate, after the layout is inflated and its views bound, so the view fields stay null until
 * then.
 */
package com.vallenix.android.question.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.question.common.R;

import unnamed.BaseDialog;
import unnamed.CommonUtils;

public class QuestionTimePauseDialog extends BaseDialog {

    @BindView(R.id.dialog_mask)
    View maskView;
    @BindView(R.id.tip_fullscreen_title)
    TextView titleView;
    @BindView(R.id.tip_fullscreen_message)
    TextView messageView;
    @BindView(R.id.tip_fullscreen_tip)
    TextView tipView;
    /**
     * Held until onCreate, because the views they fill do not exist yet when the constructor runs.
     */
    String title;
    String message;
    String tip;

    public QuestionTimePauseDialog(@NonNull Context context,
            DialogManager dialogManager, String title,
            String message, String tip, BaseDialog.DialogListener listener) {
        super(context, dialogManager, listener);
        this.title = title;
        this.message = message;
        this.tip = tip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_time_pause_dialog, null);
        setContentView(view);

        // Binding must come before the bindText calls, which dereference the view fields.
        ButterKnife.bind(this, view);
        bindText(titleView, title);
        bindText(messageView, message);
        bindText(tipView, tip);
        maskView.setOnClickListener(v -> onMaskClick(v));
    }

    private void onMaskClick(View v) {
        dismiss();
    }

    /**
     * An empty text collapses the view with GONE so it takes no space, while non-empty text
     * explicitly restores VISIBLE before setting it.
     */
    private void bindText(TextView view, String text) {
        if (CommonUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
