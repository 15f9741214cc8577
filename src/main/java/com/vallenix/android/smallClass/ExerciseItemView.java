/*
 * Shows one row of a practice history list, with the sheet name as the title and a date line whose
 * hint is partly coloured. init inflates the row layout and looks up both text views, so it must
 * run before bindExercise. A submitted exercise gets a blue-highlighted summary with its question
 * and correct counts, and an unsubmitted one gets a yellow-highlighted tail.
 */
package com.vallenix.android.smallClass;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.DateFormatter;

public class ExerciseItemView extends FbLinearLayout {
    private TextView titleView;
    private TextView timeView;

    public ExerciseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExerciseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        View view = inflater.inflate(R.layout.small_class_exercise_history_item, this);
        titleView = (TextView) view.findViewById(R.id.exercise_history_item_title);
        timeView = (TextView) view.findViewById(R.id.exercise_history_item_time);
    }

    public void bindExercise(Exercise exercise) {
        // A missing sheet yields an empty title here and a total count of 0 below.
        String title = exercise.getSheet() == null ? "" : exercise.getSheet().getName();
        titleView.setText(title);

        String updateDate = DateFormatter.formatDate(exercise.getUpdatedTime());
        SpannableString spannableHint;
        if (exercise.isSubmitted()) {
            int color = getResources().getColor(R.color.blue_default);
            int totalCount = exercise.getSheet() == null ? 0 : exercise.getSheet().getQuestionCount();
            int correctCount = exercise.getCorrectCount();
            // The digit counts set the span widths, and the offsets below assume the formatted
            // text ends with the total, exactly four characters, the correct count and one last
            // character. For total 10 and correct 8 in a text of length L, the total is coloured
            // over [L-8, L-6) and the correct count over [L-2, L-1).
            int totalCountLen = ("" + totalCount).length();
            int correctCountLen = ("" + correctCount).length();
            String hint = getResources().getString(R.string.smallclass_exercise_history_item_desc_finish, updateDate, totalCount, correctCount);
            spannableHint = new SpannableString(hint);
            spannableHint.setSpan(new ForegroundColorSpan(color), hint.length() - totalCountLen - correctCountLen - 5, hint.length() - correctCountLen - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableHint.setSpan(new ForegroundColorSpan(color), hint.length() - correctCountLen - 1, hint.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int color = getResources().getColor(R.color.yellow_default);
            String hint = getResources().getString(R.string.smallclass_exercise_history_item_desc_not_finish, updateDate);
            spannableHint = new SpannableString(hint);
            // This colours the final three characters, so the resource text must be at least three
            // characters long.
            spannableHint.setSpan(new ForegroundColorSpan(color), hint.length() - 3, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        timeView.setText(spannableHint);
    }
}
