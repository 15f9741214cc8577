/*
 * Builds the option row in onCreate from a fixed table of durations and keeps the chosen index in
 * a field. Option clicks update that field and the confirm button reads it. Selection is shown
 * through each option view's selected state, and a click leaves exactly one option marked. The
 * dialog is not cancellable, and both buttons dismiss it before calling the listener.
 */
package com.vallenix.android.module.coroom.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallenix.android.module.coroom.R;

import unnamed.BaseDialog;
import unnamed.ZixiTimeFormatter;

/**
 * Asks for the study target before a seat is taken: one of the listed durations, and whether to
 * share the plan to the moments (the share box starts as given). Confirm reports the chosen
 * minutes; cancel reports the cancel.
 */
public class StudyTimeTargetDialog extends BaseDialog {

    public interface Listener {
        void onTargetSelected(int minutes, boolean sharedSuccess);

        void onCancel();
    }

    /**
     * Values are in minutes; index 0 (30 minutes) is preselected because selectedIndex starts at
     * 0.
     */
    private static final int[] TARGET_MINUTES = {30, 60, 90, 120, 180, 240};

    private final boolean shareChecked;
    private final Listener targetListener;
    private int selectedIndex = 0;

    public StudyTimeTargetDialog(Context context, boolean shareChecked, Listener listener) {
        super(context, null, null);
        this.shareChecked = shareChecked;
        this.targetListener = listener;
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.coroom_study_time_target_dialog, null);
        setContentView(view);
        ViewGroup options = view.findViewById(R.id.study_time_target_options);
        for (int i = 0; i < TARGET_MINUTES.length; i++) {
            TextView option = (TextView) View.inflate(getContext(), R.layout.coroom_study_time_target_item, null);
            option.setText(ZixiTimeFormatter.formatDurationChinese(TARGET_MINUTES[i]));
            option.setSelected(i == selectedIndex);
            // Copies the loop counter into an effectively final local so the click lambda can
            // capture it.
            int index = i;
            option.setOnClickListener(v -> {
                selectedIndex = index;
                // Clears every child and marks only the clicked one, so child j must be option j.
                // For example, tapping the fourth option sets selectedIndex to 3, and confirm then
                // reports 120.
                for (int j = 0; j < options.getChildCount(); j++) {
                    options.getChildAt(j).setSelected(j == index);
                }
            });
            options.addView(option);
        }
        CheckBox share = view.findViewById(R.id.study_time_target_share);
        share.setChecked(shareChecked);
        view.findViewById(R.id.study_time_target_cancel).setOnClickListener(v -> {
            dismiss();
            targetListener.onCancel();
        });
        view.findViewById(R.id.study_time_target_confirm).setOnClickListener(v -> {
            dismiss();
            // The share flag is read from the check box at confirm time, so it reflects any toggle
            // by the user rather than the starting shareChecked.
            targetListener.onTargetSelected(TARGET_MINUTES[selectedIndex], share.isChecked());
        });
    }
}
