/*
 * Timer label: init inflates its layout and binds the text view, and setTime shows the value
 * formatted by TimeFormatter.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;

import unnamed.TimeFormatter;

public class EssayExerciseTimerView extends FbLinearLayout {

    @BindView(R.id.timer_text_view)
    TextView timerTextView;

    public EssayExerciseTimerView(final Context context) {
        super(context);
    }

    public EssayExerciseTimerView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EssayExerciseTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(final Context context, final LayoutInflater inflater, final AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        inflater.inflate(R.layout.essay_exercise_timer_view, this, true);
        // Binding has to follow inflation, because the bound text view exists only once the layout
        // is attached to this view.
        ButterKnife.bind(this);
    }

    /**
     * Uses timerTextView as bound in init.
     */
    public void setTime(int time) {
        this.timerTextView.setText(TimeFormatter.format(time));
    }
}
