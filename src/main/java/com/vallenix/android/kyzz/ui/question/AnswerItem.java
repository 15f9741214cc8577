package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.vallenix.android.common.util.UIUtils;

/**
 * One cell of an answer card: the question's number, filled by its state (done, right, wrong...)
 * and underlined when the question is collected.
 */
public class AnswerItem extends AppCompatTextView {

    /** The fills of the states: not done, done, wrong, cannot be answered here. */
    private static final int COLOR_EMPTY = 0xffffffff;
    private static final int COLOR_DONE = 0xff2d8ae6;
    private static final int COLOR_WRONG = 0xffe5534b;
    private static final int COLOR_GIANT = 0xffdddddd;
    private static final int COLOR_BORDER = 0xffcccccc;
    private static final int COLOR_MARK = 0xfff5a623;

    public AnswerItem(Context context) {
        super(context);
        init();
    }

    public AnswerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /** number: the number shown, from 1. */
    public void render(int number, AnswerItemData data) {
        setText(String.valueOf(number));
        int fill = data.getFillColor();
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(fill);
        background.setStroke(UIUtils.dip2pix(data.isMarked() ? 2 : 1), data.isMarked() ? COLOR_MARK : COLOR_BORDER);
        setBackgroundDrawable(background);
        setTextColor(fill == COLOR_EMPTY || fill == COLOR_GIANT ? 0xff333333 : 0xffffffff);
    }

    /** What a cell shows of its question; the screens keep one per question and refresh it. */
    public static abstract class AnswerItemData {

        private final int index;
        private boolean isMarked;

        public AnswerItemData(int index) {
            this.index = index;
        }

        /** The question's index in the sheet. */
        public int getIndex() {
            return index;
        }

        public boolean isMarked() {
            return isMarked;
        }

        public void setIsMarked(boolean isMarked) {
            this.isMarked = isMarked;
        }

        protected abstract int getFillColor();
    }

    /** A question being answered: 1 done, -1 a giant question not done, 0 not done. */
    public static class AnswerItemQuestionData extends AnswerItemData {

        private int answerStatus;

        public AnswerItemQuestionData(int index) {
            super(index);
        }

        public int getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(int answerStatus) {
            this.answerStatus = answerStatus;
        }

        @Override
        protected int getFillColor() {
            return answerStatus == 1 ? COLOR_DONE : answerStatus == -1 ? COLOR_GIANT : COLOR_EMPTY;
        }
    }

    /**
     * A question of a report or solution: 1 right, -1 wrong, 10 not answered, 11 cannot be
     * answered here.
     */
    public static class AnswerItemSolutionData extends AnswerItemData {

        private int status;

        public AnswerItemSolutionData(int index) {
            super(index);
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        protected int getFillColor() {
            switch (status) {
                case 1:
                    return COLOR_DONE;
                case -1:
                    return COLOR_WRONG;
                case 11:
                    return COLOR_GIANT;
                default:
                    return COLOR_EMPTY;
            }
        }
    }
}
