/*
 * A header bar with a title and a "current/total" question index, where the index colour and icon
 * come from a Mode. showIndex hides the index parts when there is no total. bindQuestionIndex
 * reads an AnswerSheet position and shows a chapter name, a question index or just the caption.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.RoundCornerShadowLayout;

import unnamed.AnswerSheet;

public class QuestionIndexView extends FbLinearLayout {

    @BindView(R.id.question_index_bar_title)
    TextView titleView;
    @BindView(R.id.question_index_bar_index)
    TextView indexView;
    @BindView(R.id.question_index_bar_total)
    TextView indexTotalView;
    @BindView(R.id.question_index_bar_icon)
    ImageView indexIcon;
    @BindView(R.id.shadow_layout)
    RoundCornerShadowLayout shadowLayout;

    /**
     * The other constructors chain here, so initView runs once whichever one is used.
     */
    public QuestionIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public QuestionIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionIndexView(Context context) {
        this(context, null);
    }

    /**
     * Pairs the colour of the index number with a result icon; an icon of 0 makes setImageResource
     * show no image.
     */
    public enum Mode {
        QUESTION(R.color.question_index_num, 0),
        SOLUTION_NO_ANSWER(R.color.question_index_num, 0),
        SOLUTION_WRONG(R.color.option_solution_bg_incorrect, R.drawable.question_index_incorrect_icon),
        SOLUTION_RIGHT(R.color.option_solution_bg_correct, R.drawable.question_index_correct_icon);
        public final int colorId;
        public final int iconResId;

        private Mode(int colorId, int icon) {
            this.colorId = colorId;
            this.iconResId = icon;
        }

        public int getColorRes() {
            return this.colorId;
        }
    }

    protected void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.question_index_new_view, this);
        ButterKnife.bind(this);
    }

    public QuestionIndexView showTitle(String title) {
        // A total of 0 takes the branch that hides the index, so only the title shows.
        return showIndex(title, 0, 0, Mode.SOLUTION_NO_ANSWER);
    }

    public QuestionIndexView showIndex(String title, int total, int curIndex, Mode mode) {
        titleView.setText(title);
        // Example: total 20 and curIndex 4 show "5" and "/20". In the else branch the icon becomes
        // INVISIBLE and keeps its space, while the two index texts are GONE.
        if (total > 0) {
            indexTotalView.setText(String.format("/%s", total));
            indexView.setText(String.valueOf(curIndex + 1));
            indexView.setVisibility(VISIBLE);
            indexView.setTextColor(getResources().getColor(mode.getColorRes()));
            indexTotalView.setVisibility(VISIBLE);
            indexIcon.setImageResource(mode.iconResId);
            indexIcon.setVisibility(VISIBLE);
        } else {
            indexIcon.setVisibility(INVISIBLE);
            indexTotalView.setVisibility(GONE);
            indexView.setVisibility(GONE);
        }
        return this;
    }

    public static void bindQuestionIndex(QuestionIndexView view, AnswerSheet answerSheet,
                                         String caption, int index, Mode mode) {
        // Chapter entries are checked first; a position that is neither a chapter nor a question
        // shows the plain caption.
        if (answerSheet.isChapter(index)) {
            view.showTitle(answerSheet.getChapter(index).getName());
        } else if (answerSheet.isQuestion(index)) {
            view.showIndex(caption, answerSheet.getQuestionCount(), answerSheet.getQuestionIndex(index), mode);
        } else {
            view.showTitle(caption);
        }
    }

}
