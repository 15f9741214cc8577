/*
 * Shows three correct-rate figures from an exercise report (highest, average and beat ratio) as
 * percentages. init inflates the panel's layout into this view and binds the three text views,
 * which showAnalysis then fills. Each rate is scaled by 100, formatted by ChineseNumberFormatter,
 * and given a trailing percent sign drawn at a fixed smaller size.
 */
package com.vallenix.android.question.common.view.report;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

import unnamed.ChineseNumberFormatter;

public class AnswerCorrectRatePanel extends FbLinearLayout {

    @BindView(R.id.correctRateMax)
    TextView correctRateMaxView;
    @BindView(R.id.correctRateAvg)
    TextView correctRateAvgView;
    @BindView(R.id.correctRateBeat)
    TextView correctRateBeatView;

    public AnswerCorrectRatePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnswerCorrectRatePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerCorrectRatePanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.report_answer_correct_rate_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Each value is a fraction that is multiplied by 100 before formatting, so a
     * highestCorrectRate of 0.856 is formatted from 85.6 and then gets its percent sign. analysis
     * is dereferenced directly, so it must not be null.
     */
    public void showAnalysis(ExerciseReport.AnswerCorrectRateAnalysis analysis) {
        correctRateMaxView.setText(percentText(ChineseNumberFormatter.format(analysis.highestCorrectRate * 100, 1)));
        correctRateAvgView.setText(percentText(ChineseNumberFormatter.format(analysis.avgCorrectRate * 100, 1)));
        correctRateBeatView.setText(percentText(ChineseNumberFormatter.format(analysis.beatRatio * 100, 1)));
    }

    /**
     * Appends a percent sign and sizes only that last character with a 12 dip AbsoluteSizeSpan
     * (the true flag means device-independent pixels). For the input "85.6" the text is "85.6%"
     * and the span covers indexes 4 to 5.
     */
    private static SpannableStringBuilder percentText(String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text + "%");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
