/*
 * A list row for one exam history report, showing its subject, its exam time range and either the
 * score or an unfinished label. init inflates the row layout into this view and binds the fields,
 * so the fields are set only once init has run. bindReport then fills the views from a report and
 * toggles between the score and unfinished displays.
 */
package com.vallenix.android.essay.feature.jam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.shenlun.jam.data.JamBriefReport;
import com.vallenix.android.essay.module.R;

import java.text.DecimalFormat;

import unnamed.TimeFormatUtils;

public class EssayJamHistoryItemView extends FbLinearLayout {
    @BindView(R.id.paper_title)
    TextView paperTitleView;
    @BindView(R.id.check_time)
    TextView checkTimeView;
    @BindView(R.id.score_view)
    TextView scoreView;
    @BindView(R.id.score_container)
    ViewGroup scoreContainer;
    @BindView(R.id.unfinished_view)
    TextView unfinishedView;

    public EssayJamHistoryItemView(Context context) {
        super(context);
    }

    public EssayJamHistoryItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public EssayJamHistoryItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout must be attached to this view before ButterKnife.bind, because binding looks
        // up the ids among this view's children.
        inflater.inflate(R.layout.essay_history_jam_item_view, this, true);
        ButterKnife.bind(this);
    }

    public void bindReport(JamBriefReport report) {
        // A null report leaves the row showing whatever it displayed before.
        if (report == null) {
            return;
        }

        paperTitleView.setText(report.getSubject());
        // The time line is the localized prefix followed by the start-to-end range formatted from
        // the report's two times.
        String time = getResources().getString(R.string.jam_exam_time) + TimeFormatUtils
                .formatDateRange(report.getStartTime(), report.getEndTime());
        checkTimeView.setText(time);
        // A score of -1 marks a report still waiting for grading, so the score container is hidden
        // and the unfinished label is shown instead.
        if (report.getScore() == -1) {
            unfinishedView.setVisibility(View.VISIBLE);
            scoreContainer.setVisibility(View.GONE);
        } else {
            // The pattern keeps at most one decimal digit and drops a trailing zero: 85.0 shows as
            // 85 and 85.36 shows as 85.4.
            DecimalFormat format = new DecimalFormat("#.#");
            String score = format.format(report.getScore());
            scoreView.setText(score);
            unfinishedView.setVisibility(View.GONE);
            scoreContainer.setVisibility(View.VISIBLE);
        }
    }
}
