/*
 * Lays out the full forecast report from one SimpleUserReport: trend chart, score distribution,
 * forecast score and rank, last-year records, exercise statistics and the nested practice panel.
 * render decides which sections are shown, converts raw values such as the rounded forecast and
 * the exercise time unit, and passes the animation flag to the magic views. The practice panel is
 * filled through its one-argument overload, so it renders without animation. getMagics flattens
 * every animated child, including those inside the stat items and the practice panel, into one
 * array. applyTheme recolors containers and texts and then forwards to the practice panel.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.magic.IMagicGroup;
import com.vallenix.android.common.ui.magic.IMagicView;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.SimpleUserReport;

public class UserReportForecastView extends FbLinearLayout implements IMagicGroup {

    @ViewId(R.id.text_forecast)
    private MagicIntView forecastView;

    @ViewId(R.id.text_max_forecast)
    private MagicIntView maxForecastView;

    @ViewId(R.id.text_my_rank)
    private MagicIntView myRankView;

    @ViewId(R.id.text_total_count)
    private MagicIntView totalCountView;

    /**
     * The trend chart and its axis, both scaled to the report's full mark.
     */
    @ViewId(R.id.trend_view)
    private ReportTrendView trendView;

    @ViewId(R.id.trend_axis)
    private ReportImageAxis trendAxis;

    @ViewId(R.id.dist_view)
    private ReportDistView distView;

    @ViewId(R.id.dist_axis)
    private ReportImageAxis distAxis;

    /**
     * Wraps the distribution chart and its axis so that both hide together.
     */
    @ViewId(R.id.container_graph_dist)
    private View distContainer;

    @ViewId(R.id.stat_item_answer_time)
    private UserReportExerciseStatItemView answerTimeView;

    @ViewId(R.id.stat_item_exercise_count)
    private UserReportExerciseStatItemView exerciseCountView;

    @ViewId(R.id.stat_item_checkin_count)
    private UserReportExerciseStatItemView checkinCountView;

    /**
     * Holds the forecast number; with no forecast it becomes INVISIBLE rather than GONE, so it
     * keeps its space while the empty tip is shown.
     */
    @ViewId(R.id.container_forecast_not_empty)
    private ViewGroup forecastNotEmptyContainer;

    @ViewId(R.id.text_forecast_empty)
    private TextView forecastEmptyTipView;

    @ViewId(R.id.user_report_exercise_view)
    private UserReportExerciseView exerciseView;
    
    @ViewId(R.id.max_done_last_year)
    private TextView maxDoneLastYear;
    
    @ViewId(R.id.max_score_last_year)
    private TextView maxScoreLastYear;

    public UserReportForecastView(Context context, AttributeSet attrs,
            int defStyle) {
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

        inflater.inflate(R.layout.view_user_report_forecast, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Injection comes after the inflate so the @ViewId fields resolve.
        Injector.inject(this, this);
    }

    public void render(SimpleUserReport report) {
        render(report, false);
    }

    public void render(SimpleUserReport report, boolean animation) {
        // The full mark is the top of the trend's y scale, so a point that scores the full mark is
        // drawn at the top edge.
        ReportTrendView.TrendData trendData = new ReportTrendView.TrendData(report.getFullMark(), report.getTrends());
        trendView.render(trendData, animation);
        trendAxis.render(report.getFullMark());

        // The distribution section is shown only when sigma is positive; a zero or negative sigma
        // hides its container with GONE, which frees its space.
        if (report.getSigma() > 0) {
            distContainer.setVisibility(View.VISIBLE);
            distView.render(report, animation);
            distAxis.render(report.getFullMark());
        } else {
            distContainer.setVisibility(View.GONE);
        }

        if (report.hasForcastScore()) {
            forecastNotEmptyContainer.setVisibility(VISIBLE);
            forecastEmptyTipView.setVisibility(GONE);

            // forecast score
            int forecastNumber = (int) Math.round(report.getForecastScore());
            forecastView.render(forecastNumber, animation);
        } else {
            forecastNotEmptyContainer.setVisibility(INVISIBLE);
            forecastEmptyTipView.setVisibility(VISIBLE);
        }
        
        // Both last-year lines appear only when the report has last-year text; each line is a
        // bullet, that text, a fixed phrase and a number. The top score is cast to int, which
        // truncates it, so 98.7 shows as 98.
        if(report.getLastYearText()!=null){
        	maxDoneLastYear.setText("•"+" "+report.getLastYearText()+"全站最高答题量为"+Integer.toString(report.getLastYearMaxQuestionCount())+"道");
        	maxScoreLastYear.setText("•"+" "+report.getLastYearText()+"全站最高分为"+Integer.toString((int)report.getLastYearMaxScore()));
        	maxScoreLastYear.setVisibility(View.VISIBLE);
        	maxDoneLastYear.setVisibility(View.VISIBLE);
        }else{
        	maxDoneLastYear.setVisibility(View.GONE);
        	maxScoreLastYear.setVisibility(View.GONE);
        }
        


        // max forecast score
        int maxForecastNumber = report.hasMaxForecastScore() ? (int) Math.round(report.getMaxForecastScore()) : MagicIntView.NUMBER_UNKNOWN;
        // A missing maximum forecast shows as NUMBER_UNKNOWN, as a missing score rank does below.
        maxForecastView.render(maxForecastNumber, animation);

        // my rank index
        int myRank = report.hasScoreRankIndex() ? report.getScoreRankIndex() : MagicIntView.NUMBER_UNKNOWN;
        myRankView.render(myRank, animation);

        // total user count
        totalCountView.render(report.getTotalUserCount(), animation);

        // exercise stat
        checkinCountView.render(report.getExerciseDay(), animation);

        // Exercise time is treated as seconds and shown rounded in the largest unit it exceeds:
        // 5400 gives 1.5 and so 2 hours, and 150 gives 2.5 and so 3 minutes. Because the checks
        // are strict, exactly 3600 shows as 60 minutes and exactly 60 as 60 seconds.
        String timeUnit = getContext().getString(R.string.second);
        int exerciseTime = report.getExerciseTime();
        if (exerciseTime > 60L * 60) {
            timeUnit = getContext().getString(R.string.hour);
            exerciseTime = Math.round(exerciseTime / 3600f);
        } else if (exerciseTime > 60) {
            timeUnit = getContext().getString(R.string.minute);
            exerciseTime = Math.round(exerciseTime / 60f);
        }
        answerTimeView.renderUnit(timeUnit);
        answerTimeView.render(exerciseTime, animation);
        exerciseCountView.render(report.getExerciseCount(), animation);

        // practice stat
        exerciseView.render(report);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        // theme changed
        getThemePlugin().applyBackgroundColor(this, R.id.container_forecast, R.color.bg_report_forecast);
        getThemePlugin().applyBackgroundColor(this, R.id.container_forecast_rank, R.color.bg_report_forecast_rank);
        getThemePlugin().applyBackgroundColor(this, R.id.container_graph_trend, R.color.bg_report_graph_trend);
        getThemePlugin().applyBackgroundColor(this, R.id.container_graph_dist, R.color.bg_report_graph_dist);
        getThemePlugin().applyBackgroundColor(this, R.id.container_exercise_stat, R.color.bg_report_stat);
        // The last-year lines share the rank container's background color. Their text color is set
        // twice below, first with the rank color and then with max_score_last_year.
        getThemePlugin().applyBackgroundColor(maxScoreLastYear, R.color.bg_report_forecast_rank);
        getThemePlugin().applyBackgroundColor(maxDoneLastYear, R.color.bg_report_forecast_rank);
        getThemePlugin().applyTextColor(forecastView, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(forecastEmptyTipView, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(maxForecastView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(myRankView, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(totalCountView, R.color.text_report_forecast_rank);

        getThemePlugin().applyTextColor(this, R.id.text_rank_sep, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(this, R.id.text_forecast_label, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(this, R.id.text_max_forecast_label, R.color.text_report_forecast_rank_label);
        getThemePlugin().applyTextColor(this, R.id.text_rank_label, R.color.text_report_forecast_rank_label);
        getThemePlugin().applyTextColor(this, R.id.text_trend_label, R.color.text_report_graph_label);
        getThemePlugin().applyTextColor(this, R.id.text_dist_label, R.color.text_report_graph_label);

        getThemePlugin().applyTextColor(this, R.id.text_fen, R.color.text_report_forecast);
        getThemePlugin().applyTextColor(maxScoreLastYear, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(maxDoneLastYear, R.color.text_report_forecast_rank);
        getThemePlugin().applyTextColor(maxDoneLastYear, R.color.max_score_last_year);
        getThemePlugin().applyTextColor(maxScoreLastYear, R.color.max_score_last_year);
        
        // Forwards the theme pass to the nested practice panel.
        exerciseView.applyTheme();
    }

    @Override
    public IMagicView[] getMagics() {
        // Nine magics of this view, three of them taken from the stat items through getMagic, with
        // the trend and distribution charts included alongside the numbers.
        IMagicView[] viewArray = new IMagicView[]{forecastView, maxForecastView, myRankView, totalCountView,
                trendView, distView, answerTimeView.getMagic(), checkinCountView.getMagic(), exerciseCountView.getMagic()};
        IMagicView[] exerciseViewArray = exerciseView.getMagics();

        // Concatenates with System.arraycopy, this view's magics first and the practice panel's
        // five after them, fourteen in all.
        IMagicView[] magicViews = new IMagicView[viewArray.length + exerciseViewArray.length];
        System.arraycopy(viewArray, 0, magicViews, 0, viewArray.length);
        System.arraycopy(exerciseViewArray, 0, magicViews, viewArray.length, exerciseViewArray.length);

        return magicViews;
    }
}
