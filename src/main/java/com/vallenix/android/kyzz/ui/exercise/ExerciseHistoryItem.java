/*
 * Renders one past exercise in a frame: the sheet name as title, and a description built from one
 * of two format strings depending on whether the exercise was submitted. Both forms carry the
 * formatted update time and the sheet's question count; only the submitted form adds the correct
 * count.
 */
package com.vallenix.android.kyzz.ui.exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import unnamed.DateFormatUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Exercise;

public class ExerciseHistoryItem extends FbFrameLayout {
    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.text_desc)
    private TextView descView;

    public ExerciseHistoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExerciseHistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseHistoryItem(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.view_exercise_history_item, this);
        // Injection after the inflate fills the two @ViewId fields that render writes to.
        Injector.inject(this, this);
    }

    public void render(Exercise exercise) {
        String title = exercise.getSheet().getName();
        titleView.setText(title);
        String time = DateFormatUtils.chineseDate(exercise.getUpdatedTime());
        String desc;
        // Example: a submitted sheet of 20 questions with 15 correct passes the time, 20 and 15;
        // an unsubmitted one passes only the time and 20.
        if (exercise.isSubmitted()) {
            desc = getResources().getString(R.string.exercise_history_item_desc_finish, time,
                    exercise.getSheet().getQuestionCount(), exercise.getCorrectCount());
        } else {
            desc = getResources().getString(R.string.exercise_history_item_desc_not_finish, time,
                    exercise.getSheet().getQuestionCount());
        }
        descView.setText(desc);
    }
}
