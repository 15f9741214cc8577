/*
 * Header for a personal exercise overview, with four entries of the Error, Note, Collect and
 * History types plus a to-do title and divider. Each entry click opens the detail screen for its
 * type under the current course, then logs a statistic with a fixed label. render fills the four
 * entries with their counts and toggles the to-do section by the sheet count. The course id is
 * read from the hosting context, so the header must sit in a BaseCourseActivity.
 */
package com.vallenix.android.kyzz.ui.exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.activity.ExerciseProfileDetailActivity;
import com.vallenix.android.kyzz.data.ExerciseHistory;
import com.vallenix.android.kyzz.ui.adapter.ExerciseProfileItem;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.Statistics;

public class ExerciseProfileHeader extends FbLinearLayout {
    @ViewId(R.id.item_error)
    private ExerciseProfileItem errorItem;
    @ViewId(R.id.item_note)
    private ExerciseProfileItem noteItem;
    @ViewId(R.id.item_collect)
    private ExerciseProfileItem collectItem;
    @ViewId(R.id.item_history)
    private ExerciseProfileItem historyItem;
    @ViewId(R.id.divider_todo)
    private View todoDivider;
    @ViewId(R.id.text_todo_title)
    private TextView todoTitle;

    public ExerciseProfileHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExerciseProfileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseProfileHeader(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The layout is attached directly to this view. Injection follows so the four item fields
        // are set before their listeners are attached.
        inflater.inflate(R.layout.view_exercise_profile_header, this, true);
        Injector.inject(this, this);

        // Each listener navigates first and then logs the click under the fixed label for its
        // entry.
        errorItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toExerciseProfileDetail(ExerciseProfileDetailActivity.ExerciseType.Error);

                Statistics.getInstance().logMyExerciseItemClick("我的错题");
            }
        });
        noteItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toExerciseProfileDetail(ExerciseProfileDetailActivity.ExerciseType.Note);

                Statistics.getInstance().logMyExerciseItemClick("我的笔记");
            }
        });
        collectItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toExerciseProfileDetail(ExerciseProfileDetailActivity.ExerciseType.Collect);

                Statistics.getInstance().logMyExerciseItemClick("我的收藏");
            }
        });
        historyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toExerciseProfileDetail(ExerciseProfileDetailActivity.ExerciseType.History);

                Statistics.getInstance().logMyExerciseItemClick("练习历史");
            }
        });
    }

    /**
     * The course is resolved at click time, so it uses whatever course the host activity holds
     * then.
     */
    private void toExerciseProfileDetail(ExerciseProfileDetailActivity.ExerciseType exerciseType) {
        ActivityUtils.toExerciseProfileDetail(getContext(), getCourseId(), exerciseType);
    }

    /**
     * exerciseHistory must be non-null, since its four counts are read without checks.
     * exerciseSheetCount only drives the to-do section.
     */
    public void render(ExerciseHistory exerciseHistory, int exerciseSheetCount) {
        renderExerciseHistory(exerciseHistory);
        renderTodoExercise(exerciseSheetCount);
    }

    private void renderExerciseHistory(ExerciseHistory exerciseHistory) {
        // Error, note and collect share the question-count format; history uses the practice-count
        // format.
        errorItem.render(getContext().getString(R.string.exercise_profile_question_count, exerciseHistory.getErrorCount()));
        noteItem.render(getContext().getString(R.string.exercise_profile_question_count, exerciseHistory.getNoteCount()));
        collectItem.render(getContext().getString(R.string.exercise_profile_question_count, exerciseHistory.getCollectCount()));
        historyItem.render(getContext().getString(R.string.exercise_profile_practice_count, exerciseHistory.getExerciseCount()));
    }

    private void renderTodoExercise(int count) {
        // The divider and title swap. With count 0 the divider shows and the title hides; with
        // count 3 the title shows, formatted with 3, and the divider hides. The text is set in
        // both cases.
        todoDivider.setVisibility(count == 0 ? VISIBLE : GONE);
        todoTitle.setVisibility(count == 0 ? GONE : VISIBLE);
        todoTitle.setText(getContext().getString(R.string.exercise_profile_todo_title, count));
    }

    private int getCourseId() {
        // The cast throws ClassCastException if the view's context is not a BaseCourseActivity.
        return ((BaseCourseActivity) getContext()).getCourseId();
    }
}
