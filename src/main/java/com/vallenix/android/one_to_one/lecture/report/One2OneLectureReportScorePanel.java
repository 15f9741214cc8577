/*
 * Fills a lecture report header panel from an O2OLectureReport: the user's avatar, nickname and
 * lecture name, two ring gauges for the forecast score and the correct ratio with their changes,
 * and the completion percentage plus two duration figures. init inflates the layout into this view
 * and binds the annotated fields through ButterKnife, which must happen before bindReport because
 * every view it writes to is one of those fields. bindReport can be called again with another
 * report, and each call overwrites every view it touches.
 */
package com.vallenix.android.one_to_one.lecture.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.report.data.O2OLectureReport;

import java.text.DecimalFormat;

import unnamed.DurationPartsFormatter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.One2OneImageUrls;

public class One2OneLectureReportScorePanel extends FbLinearLayout {

    /**
     * Each field below is assigned by ButterKnife.bind from the inflated layout; a missing id
     * makes binding throw rather than leave the field null.
     */
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.nick_name)
    TextView nickNameView;
    @BindView(R.id.lecture_name)
    TextView lectureNameView;

    @BindView(R.id.study_score_container)
    ViewGroup studyScoreContainer;
    @BindView(R.id.forecast_change)
    One2OneLectureReportChangeView forecastChangeView;
    @BindView(R.id.forecast_circle_score)
    One2OneLectureReportScoreView forecastCircleScoreView;
    @BindView(R.id.correct_ratio_change)
    One2OneLectureReportChangeView correctRatioChangeView;
    @BindView(R.id.correct_ratio_circle_score)
    One2OneLectureReportScoreView correctRatioCircleScoreView;

    @BindView(R.id.progress)
    TextView progressView;
    @BindView(R.id.live_episode)
    TextView liveEpisodeView;
    @BindView(R.id.live_episode_unit)
    TextView liveEpisodeUnitView;
    @BindView(R.id.learning)
    TextView learningView;
    @BindView(R.id.learning_unit)
    TextView learningUnitView;

    public One2OneLectureReportScorePanel(Context context) {
        super(context);
    }

    public One2OneLectureReportScorePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public One2OneLectureReportScorePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflating with this as root attaches the layout's views as children, so the bind call
        // after it can find them; binding first would fail.
        inflater.inflate(R.layout.o2o_lecture_report_score_panel, this);
        ButterKnife.bind(this);
    }

    public void bindReport(O2OLectureReport lectureReport) {
        // getUser() is dereferenced without a check, so the report must carry a user; the default
        // avatar shows while loading and if loading fails.
        ImageLoader.with(getContext())
                .load(One2OneImageUrls.getImageUrl(lectureReport.getUser().getAvatarUrl()))
                .apply(new ImageOptions().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                .into(avatarView);
        nickNameView.setText(lectureReport.getUser().getNickName());
        lectureNameView.setText(lectureReport.getLectureName());

        O2OLectureReport.ScoreWithDiff scoreWithDiff = lectureReport.getScoreWithDiff();
        // A null score block hides the whole score area instead of drawing empty rings.
        if (scoreWithDiff != null) {
            studyScoreContainer.setVisibility(VISIBLE);
            forecastChangeView.showChange(scoreWithDiff.getForecastScoreChange(), "分");
            // The text is rounded to one decimal here and the ring fill is the score over 100, so
            // 72.5 shows "72.5" and fills 0.725 of the ring, about 261 degrees; the score view
            // clamps any fill above 1.
            forecastCircleScoreView.setData(
                    new DecimalFormat("#.#").format(scoreWithDiff.getForecastScore()), "分",
                    scoreWithDiff.getForecastScore() / 100f);
            // Correct ratio and its change arrive as fractions, so both are scaled by 100 for
            // text, while the ring takes the raw fraction: 0.856 shows "85.6" and sweeps about 308
            // degrees.
            correctRatioChangeView.showChange(scoreWithDiff.getCorrectRatioChange() * 100, "%");
            correctRatioCircleScoreView.setData(
                    new DecimalFormat("#.#").format(scoreWithDiff.getCorrectRatio() * 100), "%",
                    scoreWithDiff.getCorrectRatio());
        } else {
            studyScoreContainer.setVisibility(GONE);
        }

        // finishRatio is also a fraction; 0.5 shows "50" because "#.#" drops a zero decimal.
        progressView.setText(new DecimalFormat("#.#").format(lectureReport.getFinishRatio() * 100));
        // Value and unit come from two calls on the same seconds count so the number and its unit
        // label can sit in separate views.
        liveEpisodeView.setText(DurationPartsFormatter.formatValue(lectureReport.getFinishLiveEpisodeSecond()));
        liveEpisodeUnitView.setText(DurationPartsFormatter.formatUnit(lectureReport.getFinishLiveEpisodeSecond()));
        learningView.setText(DurationPartsFormatter.formatValue(lectureReport.getFinishLearningSecond()));
        learningUnitView.setText(DurationPartsFormatter.formatUnit(lectureReport.getFinishLearningSecond()));
    }

}
