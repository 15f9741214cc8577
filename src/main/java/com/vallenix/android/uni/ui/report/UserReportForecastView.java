/*
 * Inflates its layout into itself in init, then binds the annotated fields through
 * Injector.inject. render fills those fields from one SimpleUserReport. Scores are rounded to int,
 * and a missing max score or rank becomes MagicIntView.NUMBER_UNKNOWN. The distribution is shown
 * only when sigma is positive, and the last year lines only when their text exists. render passes
 * false to every animated view, and getMagics returns the same views so their numbers can be
 * driven elsewhere.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.report.SimpleUserReport;
import com.vallenix.android.business.question.view.report.ReportDistView;
import com.vallenix.android.business.question.view.report.ReportImageAxis;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.kyzz.ui.report.UserReportExerciseStatItemView;
import com.vallenix.android.uni.R;

import unnamed.LoadMoreCallback;

/**
 * The user report's forecast part: forecast score, best score, rank among all users, the score
 * distribution and the practice figures. getMagics hands the animated numbers to the scroll view.
 */
public class UserReportForecastView extends FbLinearLayout {

    @ViewId(R.id.text_forecast)
    private MagicIntView forecastView;

    @ViewId(R.id.text_max_forecast)
    private MagicIntView maxForecastView;

    @ViewId(R.id.text_my_rank)
    private MagicIntView myRankView;

    @ViewId(R.id.text_total_count)
    private MagicIntView totalCountView;

    @ViewId(R.id.container_graph_dist)
    private View distContainer;

    @ViewId(R.id.dist_view)
    private ReportDistView distView;

    @ViewId(R.id.dist_axis)
    private ReportImageAxis distAxis;

    @ViewId(R.id.container_forecast_not_empty)
    private View forecastNotEmptyContainer;

    @ViewId(R.id.text_forecast_empty)
    private TextView forecastEmptyTipView;

    @ViewId(R.id.stat_item_answer_time)
    private UserReportExerciseStatItemView answerTimeView;

    @ViewId(R.id.stat_item_exercise_count)
    private UserReportExerciseStatItemView exerciseCountView;

    @ViewId(R.id.stat_item_checkin_count)
    private UserReportExerciseStatItemView checkinCountView;

    @ViewId(R.id.max_done_last_year)
    private TextView maxDoneLastYear;

    @ViewId(R.id.max_score_last_year)
    private TextView maxScoreLastYear;

    public UserReportForecastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserReportForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReportForecastView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Attaching to this view makes the layout's children its own. This must happen before
        // inject, which looks the ids up here.
        inflater.inflate(R.layout.uni_view_user_report_forecast, this, true);
        setOrientation(LinearLayout.VERTICAL);
        Injector.inject(this, this);
    }

    public void render(SimpleUserReport report) {
        if (report.hasForecastScore()) {
            forecastNotEmptyContainer.setVisibility(VISIBLE);
            forecastEmptyTipView.setVisibility(GONE);
            // Rounds half up, so a forecast of 71.5 shows 72.
            forecastView.render((int) Math.round(report.getForecastScore()), false);
        } else {
            // INVISIBLE rather than GONE keeps the block's space, so the empty tip doesn't shift
            // the layout.
            forecastNotEmptyContainer.setVisibility(INVISIBLE);
            forecastEmptyTipView.setVisibility(VISIBLE);
        }
        // A report without a max forecast or rank passes NUMBER_UNKNOWN, so those views show their
        // unknown state instead of a number.
        maxForecastView.render(report.hasMaxForecastScore() ? (int) Math.round(report.getMaxForecastScore()) : MagicIntView.NUMBER_UNKNOWN, false);
        myRankView.render(report.hasScoreRankIndex() ? report.getScoreRankIndex() : MagicIntView.NUMBER_UNKNOWN, false);
        totalCountView.render(report.getTotalUserCount(), false);

        // A curve needs a positive spread. With a sigma of zero or less, the whole graph container
        // is hidden.
        if (report.getSigma() > 0) {
            distContainer.setVisibility(VISIBLE);
            // The curve takes the full mark, the user's forecast, the average forecast and sigma.
            // The axis gets the same full mark, so both share one scale.
            distView.setData(new ReportDistView.DistData(report.getFullMark(), report.getForecastScore(),
                    report.getAvgForecastScore(), report.getSigma()), false);
            distAxis.setMax(report.getFullMark());
        } else {
            distContainer.setVisibility(GONE);
        }

        // Both last year lines depend on the one text, so they are shown or hidden together.
        if (report.getLastYearText() != null) {
            maxDoneLastYear.setText("• " + report.getLastYearText() + "全站最高答题量为" + report.getLastYearMaxQuestionCount() + "道");
            // The cast drops any fraction of the top score, so 88.9 shows as 88.
            maxScoreLastYear.setText("• " + report.getLastYearText() + "全站最高分为" + (int) report.getLastYearMaxScore());
            maxDoneLastYear.setVisibility(VISIBLE);
            maxScoreLastYear.setVisibility(VISIBLE);
        } else {
            maxDoneLastYear.setVisibility(GONE);
            maxScoreLastYear.setVisibility(GONE);
        }

        checkinCountView.render(report.getExerciseDay(), false);
        // Seconds are shown in the largest unit they exceed, rounded.
        String timeUnit = getContext().getString(R.string.second);
        int exerciseTime = report.getExerciseTime();
        // Only values strictly above a boundary switch units. For example, 5400 s becomes 1.5 h,
        // which rounds to 2 hours. 3600 s becomes 60 minutes, 90 s becomes 2 minutes, and 60 s
        // stays 60 seconds.
        if (exerciseTime > 60 * 60) {
            timeUnit = getContext().getString(R.string.hour);
            exerciseTime = Math.round(exerciseTime / 3600f);
        } else if (exerciseTime > 60) {
            timeUnit = getContext().getString(R.string.minute);
            exerciseTime = Math.round(exerciseTime / 60f);
        }
        // The unit is set before the value so both match the same branch.
        answerTimeView.renderUnit(timeUnit);
        answerTimeView.render(exerciseTime, false);
        exerciseCountView.render(report.getExerciseCount(), false);
    }

    public LoadMoreCallback[] getMagics() {
        // Eight callbacks: the four numbers, the distribution, and the magic of each of the three
        // stat items.
        return new LoadMoreCallback[]{forecastView, maxForecastView, myRankView, totalCountView, distView,
                answerTimeView.getMagic(), checkinCountView.getMagic(), exerciseCountView.getMagic()};
    }
}
