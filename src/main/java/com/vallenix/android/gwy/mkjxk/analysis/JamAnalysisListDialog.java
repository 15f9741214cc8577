/*
 * Shows a picker of the user's analyses for one course, loaded through JamAnalysisCache when the
 * dialog is created. The list sits on a mask that cancels the dialog when tapped. The row whose id
 * matches the id given to the constructor is bold. A failed load dismisses the dialog. Picking a
 * row dismisses the dialog first and then passes the chosen analysis to the callback.
 */
package com.vallenix.android.gwy.mkjxk.analysis;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysis;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.DensityUtils;
import unnamed.JamAnalysisCache;
import unnamed.ValueMapper;

/**
 * The user's analyses of a course, one row each, the shown one in bold; picking a row hands that
 * analysis to the callback and closes the list.
 */
class JamAnalysisListDialog extends BaseDialog {
    private final int jamAnalysisId;
    private final String tiCourse;
    private final ValueMapper<JamAnalysis, Void> selectCallback;
    /**
     * The activity, kept as the lifecycle owner that the cache load is tied to.
     */
    private final LifecycleOwner owner;
    private LinearLayout list;

    JamAnalysisListDialog(BaseActivity activity, int jamAnalysisId, String tiCourse, ValueMapper<JamAnalysis, Void> selectCallback) {
        // The dialog manager comes from the same activity.
        super(activity, activity.getDialogManager(), null);
        this.owner = activity;
        this.jamAnalysisId = jamAnalysisId;
        this.tiCourse = tiCourse;
        this.selectCallback = selectCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // the window is full-screen and see-through: the list sits at its top on a mask over the page, a tap on which cancels
        setContentOnMask(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setOnClickListener(v -> cancel());
        setCanceledOnTouchOutside(true);
        // tiCourse selects the course; the result either fills the list or, on failure, closes the
        // dialog so no empty picker stays open.
        JamAnalysisCache.getInstance().loadAnalyses(tiCourse, false, owner, new JamAnalysisCache.JamAnalysisCallback() {
            @Override
            public void onSuccess(List<JamAnalysis> analyses) {
                showAnalyses(analyses);
            }

            @Override
            public void onFailure() {
                dismiss();
            }
        });
    }

    private void showAnalyses(List<JamAnalysis> analyses) {
        list.removeAllViews();
        // A null result leaves the white list empty rather than closing the dialog.
        if (analyses == null) {
            return;
        }
        int padding = DensityUtils.dp2px(15);
        for (JamAnalysis analysis : analyses) {
            TextView row = new TextView(getContext());
            row.setPadding(padding, padding, padding, padding);
            row.setText(analysis.title);
            // Equal ids mark the analysis that is currently shown.
            row.setTypeface(null, analysis.id == jamAnalysisId ? Typeface.BOLD : Typeface.NORMAL);
            row.setOnClickListener(v -> {
                // Dismissed before the callback runs, so the callback sees the picker already
                // closed.
                dismiss();
                selectCallback.apply(analysis);
            });
            list.addView(row);
        }
    }
}
