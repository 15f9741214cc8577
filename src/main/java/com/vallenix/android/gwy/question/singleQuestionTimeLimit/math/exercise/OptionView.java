/*
 * Renders a vertical stack of answer rows for a math choice question, one OptionItemView per
 * option, with dividers between rows. setOptions builds clickable rows that log each tap and
 * report its position to an OptionSelectListener. setOptionsWithAnswer builds rows with no click
 * handling that color the user's pick and, with more than two options, the correct option. Both
 * methods remove the existing rows first, so either can be called again on the same view.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Answer;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.DebugLogger;
import unnamed.RemoteLogger;
import unnamed.ViewUtils;

public class OptionView extends LinearLayout {
    public OptionView(Context context) {
        this(context, null);
    }

    public OptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // horizontal divider
        setDividerDrawable(getResources().getDrawable(R.drawable.exercise_math_option_divider));
        // SHOW_DIVIDER_MIDDLE draws the divider only between rows, so a single option shows none.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setOptions(List<Report.QuestionsBean.OptionBean> options, OptionSelectListener listener) {
        // Clearing first keeps a repeated call from stacking new rows under the old ones.
        removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            OptionItemView view = new OptionItemView(getContext());
            view.bindNormal(options.get(i).name);
            ViewUtils.addViewMatchWidth(this, view);
            // The lambda needs an effectively final copy of the loop counter, and the index handed
            // to the listener is the row's position in options, not OptionBean.index.
            int finalI = i;
            view.setOnClickListener(v -> onOptionClicked(finalI, listener, v));
        }
    }

    /**
     * Static, so it holds no reference to the OptionView. The cast to OptionItemView holds because
     * setOptions attaches this handler only to such rows. A null listener still gets the log entry
     * and the click tracking.
     */
    private static void onOptionClicked(int index, OptionSelectListener listener, View v) {
        RemoteLogger.getInstance().log("exercise_math", null,
                String.format("option select index:%s, content:%s", index, ((OptionItemView)v).valueView.getText()));

        if (listener != null) listener.onSelect(index);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rows built here get no click listener. With a null or empty user answer, every row gets the
     * normal style, including the correct one.
     */
    public void setOptionsWithAnswer(List<Report.QuestionsBean.OptionBean>optionBeans, Answer answer, Answer correctAnswer) {
        removeAllViews();
        boolean hasAnswer = answer != null && !answer.isEmpty();
        // With exactly two options only the user's pick is styled: choosing 1 when the correct
        // choice is 0 paints row 1 wrong and leaves row 0 normal.
        if (optionBeans.size() == 2) {
            for (int i = 0; i < optionBeans.size(); i++) {
                String name = optionBeans.get(i).name;
                OptionItemView view = new OptionItemView(getContext());
                ViewUtils.addViewMatchWidth(this, view);
                if (!hasAnswer) {
                    // no answer, show normal style
                    view.bindNormal(name);
                } else if (answer.choiceAnswer == i) {
                    // user answer, show whether it is correct
                    boolean isCorrectAnswer = correctAnswer.choiceAnswer == i;
                    view.bindSolution(name, isCorrectAnswer);
                } else {
                    // other options, show normal style
                    view.bindNormal(name);
                }
            }
        } else {
            // With any other count the correct option is checked first, so a right pick lands in
            // that branch. Choosing 2 when the correct choice is 0 paints row 0 correct and row 2
            // wrong.
            for (int i = 0; i < optionBeans.size(); i++) {
                String name = optionBeans.get(i).name;
                OptionItemView view = new OptionItemView(getContext());
                ViewUtils.addViewMatchWidth(this, view);
                if (!hasAnswer) {
                    // no answer, show normal style
                    view.bindNormal(name);
                } else if (correctAnswer.choiceAnswer == i) {
                    // correct answer, always show as correct
                    view.bindSolution(name, true);
                } else if (answer.choiceAnswer == i) {
                    // user answer, always not correct
                    view.bindSolution(name, false);
                } else {
                    // other options, show normal style
                    view.bindNormal(name);
                }
            }
        }
    }

    /**
     * One option row: the constructor inflates its layout through ViewUtils with itself as parent
     * and caches the background, text and icon views that both bind methods restyle.
     */
    public static class OptionItemView extends RelativeLayout implements DebugLogger {
        // item background view
        View contentView;
        // 选项文字
        TextView valueView;
        // 对错图标
        ImageView solutionImageView;

        public OptionItemView(Context context) {
            this(context, null);
        }

        public OptionItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public OptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            ViewUtils.inflateView(this, R.layout.exercise_math_option_item);

            contentView = findViewById(R.id.option_item_content);
            valueView = findViewById(R.id.option_value);
            solutionImageView = findViewById(R.id.option_solution_image);
        }

        public void bindNormal(String value) {
            contentView.setBackgroundResource(R.drawable.exercise_math_option_bg_normal);
            valueView.setText(value);
            valueView.setTextColor(getResources().getColor(R.color.exercise_math_option_text_normal));
            // GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
            solutionImageView.setVisibility(View.GONE);
        }

        /**
         * isCorrect picks both the background and the icon, while the text gets the same solution
         * color for right and wrong rows.
         */
        public void bindSolution(String value, boolean isCorrect) {
            contentView.setBackgroundResource(isCorrect ? R.drawable.exercise_math_option_bg_correct :
                    R.drawable.exercise_math_option_bg_wrong);
            valueView.setText(value);
            valueView.setTextColor(getResources().getColor(R.color.exercise_math_option_text_solution));
            solutionImageView.setImageResource(isCorrect ? R.drawable.exercise_math_correct :
                    R.drawable.exercise_math_wrong);
            solutionImageView.setVisibility(View.VISIBLE);
        }
    }

    public interface OptionSelectListener {
        /**
         * index is the zero-based position of the tapped row in the list passed to setOptions.
         */
        public void onSelect(int index);
    }
}
