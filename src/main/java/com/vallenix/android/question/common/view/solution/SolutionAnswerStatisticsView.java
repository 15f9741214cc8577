/*
 * Shows up to three answer statistics: time spent, the correct ratio and the most-wrong answer
 * text, each as a label and value pair in a Flow row with dividers between them. bindData makes
 * each item's visibility decision with the same static predicates that hasStatistics combines, so
 * a caller can check hasStatistics before showing the view at all. The number of visible items
 * then sets the dividers and the Flow's per-row limit. Every constructor inflates the layout and
 * creates the binder.
 */
package com.vallenix.android.question.common.view.solution;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.R;

import unnamed.AnswerFormatter;
import unnamed.QuestionTypes;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

/**
 * 包含：用时统计、正确率统计、易错项统计
 */
public class SolutionAnswerStatisticsView extends ConstraintLayout {

    /**
     * Created once in initView after inflation; all id lookups and text and visibility updates go
     * through it.
     */
    private ViewBinder binding;

    public SolutionAnswerStatisticsView(Context context) {
        super(context);
        initView();
    }

    public SolutionAnswerStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SolutionAnswerStatisticsView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_solution_answer_statistics, this);
        binding = new ViewBinder(this);
    }

    /**
     * Passes this view to the consumer so callers can configure it inline.
     */
    public void applyTo(ValueConsumer<View> consumer) {
        consumer.accept(this);
    }

    public void bindData(QuestionMeta questionMeta, int questionType, UserAnswer userAnswer, String accuracyLabel) {
        // 用时
        boolean timed = hasTime(userAnswer, questionType);
        binding
                .setVisible(R.id.answer_statistics_time_label, timed)
                .setVisible(R.id.answer_statistics_time, timed);
        // The number is bold and the unit after it is scaled by 0.5416667, so a time of 37 shows
        // as a bold 37 followed by a smaller unit.
        if (timed && userAnswer != null) {
            binding.setText(R.id.answer_statistics_time, new SpanUtils()
                    .append(String.valueOf(userAnswer.getTime()))
                    .setBold().append("秒").setFontProportion(0.5416667f)
                    .create());
        }

        // 正确率
        boolean acc = hasAccuracy(questionMeta, questionType);
        // The label text is set even when the item is hidden.
        binding
                .setVisible(R.id.answer_statistics_accuracy_label, acc)
                .setVisible(R.id.answer_statistics_accuracy, acc)
                .setText(R.id.answer_statistics_accuracy_label, accuracyLabel);

        // The value is always set, even when hidden. The ratio is rounded and floored at 0, so
        // 72.5 shows 73, a negative ratio shows 0, and a null meta shows 0.
        int percent = 0;
        if (questionMeta != null) {
            percent = Math.max(0, (int) Math.round(questionMeta.getCorrectRatio()));
        }
        binding.setText(R.id.answer_statistics_accuracy, new SpanUtils()
                .append(String.valueOf(percent)).setBold().append("%").setFontProportion(0.5416667f)
                .create());

        // 易错项
        boolean fallibility = hasFallibilityText(questionMeta, questionType);
        // When no choice text exists the item is hidden and the value view receives null text.
        binding
                .setVisible(R.id.answer_statistics_fallibility_label, fallibility)
                .setVisible(R.id.answer_statistics_fallibility, fallibility)
                .setText(R.id.answer_statistics_fallibility, getMostWrongText(questionMeta, questionType));

        // 分割线
        updateDividers(timed, acc, fallibility);
    }

    /**
     * With 3 visible items both dividers show, with 2 only divider_1 shows, and with 0 or 1
     * neither shows. The Flow's max elements per row is set to the same count, so 2 visible items
     * share one row.
     */
    public void updateDividers(boolean hasTime, boolean hasAccuracy, boolean hasFallibility) {
        int count = (hasTime ? 1 : 0) + (hasAccuracy ? 1 : 0) + (hasFallibility ? 1 : 0);
        if (count > 2) {
            binding
                    .setVisibility(R.id.divider_1, VISIBLE)
                    .setVisibility(R.id.divider_2, VISIBLE);
        } else if (count > 1) {
            binding
                    .setVisibility(R.id.divider_1, VISIBLE)
                    .setVisibility(R.id.divider_2, GONE);
        } else {
            binding
                    .setVisibility(R.id.divider_1, GONE)
                    .setVisibility(R.id.divider_2, GONE);
        }
        ((Flow) binding.findView(R.id.answer_statistics_label_group)).setMaxElementsWrap(count);
    }


    /**
     * True when at least one of the three items would be shown, using the same inputs bindData
     * receives.
     */
    public static boolean hasStatistics(QuestionMeta questionMeta, int questionType, UserAnswer userAnswer) {
        return hasTime(userAnswer, questionType)
                || hasAccuracy(questionMeta, questionType)
                || hasFallibilityText(questionMeta, questionType);
    }

    /**
     * Text is returned only for a non-null meta, a type other than 76 or 79, and a most-wrong
     * answer that is a ChoiceAnswer under a choice type; every other case gives null, which hides
     * the item.
     */
    private static String getMostWrongText(QuestionMeta meta, int questionType) {
        if (meta == null) {
            return null;
        }

        if (questionType == 76 || questionType == 79) {
            return null;
        }

        Answer answer = meta.getMostWrongAnswer();
        if (answer instanceof ChoiceAnswer && QuestionTypes.isChoiceType(questionType)) {
            return AnswerFormatter.getChoiceText(questionType, (ChoiceAnswer) answer, "");
        }
        return null;
    }

    private static boolean hasFallibilityText(QuestionMeta questionMeta, int questionType) {
        return !TextUtils.isEmpty(getMostWrongText(questionMeta, questionType));
    }

    /**
     * Types 88 and 90 never show accuracy; other types need a non-null meta with a positive total
     * count.
     */
    private static boolean hasAccuracy(QuestionMeta questionMeta, int questionType) {
        return questionType != 88
                && questionType != 90
                && questionMeta != null
                && questionMeta.getTotalCount() > 0;
    }

    /**
     * A time of 0 still counts; only a negative time, a null answer or type 88 or 90 hides it.
     */
    private static boolean hasTime(UserAnswer userAnswer, int questionType) {
        return questionType != 88
                && questionType != 90
                && userAnswer != null
                && userAnswer.getTime() >= 0;
    }

}
