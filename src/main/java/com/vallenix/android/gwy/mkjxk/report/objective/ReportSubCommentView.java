/*
 * Shows the teacher comment for one first-level knowledge point, inflating its layout into the
 * given container and binding its views with ButterKnife. bindTeacherComment sets the text and
 * avatar. After layout, a comment longer than four lines is clamped and an expand control reveals
 * the rest.
 */
package com.vallenix.android.gwy.mkjxk.report.objective;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.AnalysisReportHome;
import com.vallenix.android.gwy.mkjxk.data.JamReportExtra;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AvatarLoader;

/**
 * 老师点评
 */
public class ReportSubCommentView {
    @BindView(R.id.teacher_comment_content)
    TextView teacherCommentContent;
    @BindView(R.id.expand)
    TextView expand;
    @BindView(R.id.expand_group)
    Group expandGroup;

    private FbActivity activity;

    public ReportSubCommentView(FbActivity activity, ViewGroup commentContainer) {
        // Inflating with a parent attaches the layout to commentContainer, which lets the bind
        // below find the views inside that container.
        LayoutInflater.from(activity).inflate(R.layout.mkds_analysis_report_sub_comment_view, commentContainer);
        ButterKnife.bind(this, commentContainer);

        this.activity = activity;
    }

    /**
     * An empty or null remark leaves the views untouched.
     */
    public void bindTeacherComment(AnalysisReportHome analysisReport, JamReportExtra jamReportExtra) {
        if (!TextUtils.isEmpty(analysisReport.keypointLevel1.remark)) {
            teacherCommentContent.setText(analysisReport.keypointLevel1.remark);
            AvatarLoader.loadTeacherAvatar(activity, teacherCommentContent, analysisReport.keypointLevel1.remark, jamReportExtra.teacherAvatar);

            // Deferred with post because getLineCount returns 0 before the TextView is laid out,
            // which would skip the clamp.
            teacherCommentContent.post(() -> {
                setupExpandToggle();
            });
        }
    }

    private void setupExpandToggle() {
        // Only more than four lines triggers clamping; exactly four lines show in full with no
        // expand control.
        if (teacherCommentContent.getLineCount() > 4) {
            teacherCommentContent.setMaxLines(4);
            expandGroup.setVisibility(View.VISIBLE);
            expand.setOnClickListener(v -> {
                expandComment(v);
            });
        }
    }

    private void expandComment(View v) {
        teacherCommentContent.setMaxLines(Integer.MAX_VALUE);
        expandGroup.setVisibility(View.GONE);
        // The click is reported to the analytics SDK after expanding.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
