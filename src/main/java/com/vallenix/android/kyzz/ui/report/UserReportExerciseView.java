/*
 * Fills a panel of practice statistics from a SimpleUserReport: the answer count, the highest
 * question count, the user's rank out of all users and the correct-answer percentage. Every value
 * goes to a MagicIntView, so render only has to pass the animation flag on to each one. getMagics
 * lists the same five views for the enclosing magic group, and applyTheme recolors two background
 * containers, the five numbers and the fixed labels.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.IMagicGroup;
import com.vallenix.android.common.ui.magic.IMagicView;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.SimpleUserReport;

public class UserReportExerciseView extends FbLinearLayout implements IMagicGroup {

    @ViewId(R.id.text_my_rank)
    private MagicIntView myRankView;

    @ViewId(R.id.text_total_count)
    private MagicIntView totalCountView;

    @ViewId(R.id.text_correct_rate)
    private MagicIntView correctRateView;

    @ViewId(R.id.text_answer_count)
    private MagicIntView answerCountView;

    @ViewId(R.id.text_max_answer_count)
    private MagicIntView maxAnswerCountView;

    public UserReportExerciseView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserReportExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReportExerciseView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_user_report_exercise, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Injection comes after the inflate so the @ViewId fields can find their views.
        Injector.inject(this, this);
    }

    public void render(SimpleUserReport report) {
        // Shorthand that renders without animation.
        render(report, false);
    }

    public void render(SimpleUserReport report, boolean animation) {
        answerCountView.render(report.getAnswerCount(), animation);
        maxAnswerCountView.render(report.getMaxQuestionCount(), animation);

        // Without a count rank index the view gets NUMBER_UNKNOWN instead of a number.
        int myRank = report.hasCountRankIndex() ? report.getCountRankIndex() : MagicIntView.NUMBER_UNKNOWN;
        myRankView.render(myRank, animation);

        totalCountView.render(report.getTotalUserCount(), animation);

        // Correct rate as a whole percent: 45 correct out of 60 answers gives 0.75 and then 75.
        // With no answers and no correct ones, 0f / 0 is NaN, and Math.round turns that into 0.
        float percent = (float) report.getCorrectCount() / report.getAnswerCount();
        int correctRate = Math.round(percent * 100);
        correctRateView.render(correctRate, animation);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        // theme changed
        getThemePlugin().applyBackgroundColor(this, R.id.container_answer_correct_rate, R.color.bg_report_forecast);
        getThemePlugin().applyBackgroundColor(this, R.id.question_count_container, R.color.bg_report_forecast_rank);

        getThemePlugin().applyTextColor(answerCountView, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(myRankView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(totalCountView, R.color.text_report_forecast_rank);

        getThemePlugin().applyTextColor(maxAnswerCountView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(correctRateView, R.color.text_report_forecast);

        getThemePlugin().applyTextColor(this, R.id.text_rank_label, R.color.text_report_forecast_rank_label);
        getThemePlugin().applyTextColor(this, R.id.text_rank_sep, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(this, R.id.text_correct_rate_label, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_correct_rate_unit, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_answer_count_label, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_answer_count_unit, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_max_answer_count_label, R.color.text_report_forecast_rank_label);
    }

    @Override
    public IMagicView[] getMagics() {
        // The same five views that render fills, handed to the enclosing group;
        // UserReportForecastView appends this array after its own magics.
        return new IMagicView[] {answerCountView, maxAnswerCountView, myRankView, totalCountView, correctRateView};
    }
}
