/*
 * Draws 28 index labels evenly down its height and maps touches onto them. chosen holds the label
 * under the finger, or -1 for none; onDraw paints that label blue and the others dark grey. The
 * listener and the label text are updated only when the touched index changes. Lifting or
 * cancelling the touch clears chosen and hides the label.
 */
package com.vallenix.android.im.timchat.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical letter index beside a list ("老师" for the teachers on top, A to Z, then "#"). Touching
 * a letter tells the listener and shows the letter in the given label while the finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * Drawing and touch mapping both split the height into LETTERS.length equal slots, so this
     * array alone sets the order and the count.
     */
    private static final String[] LETTERS = {"老师", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no label is under the finger.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 560 px gives 20 px per label.
        float itemHeight = (float) getHeight() / LETTERS.length;
        // The text size is the smaller of 80% of a slot's height and half the view's width, so
        // labels fit both ways.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.5f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.DKGRAY);
            // Centres each label horizontally by its measured width.
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits 80% down slot i; with 20 px slots, label 0 is drawn at y 16 and
            // label 1 at y 36.
            canvas.drawText(LETTERS[i], x, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Scales y to a slot: y 45 in a 560 px view gives 45 / 560 * 28 = 2.25, so index 2, "B". A
        // touch slightly above the top truncates toward zero and maps to index 0. Below the bottom
        // it gives 28 or more and is ignored. A height of 0 gives -1, so the division never runs.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index >= 0 && index < LETTERS.length && index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        // Redraws on every event so the highlight follows chosen, including the clear on release.
        invalidate();
        // Consuming every event keeps the whole gesture, moves and release included, coming to
        // this view.
        return true;
    }
}
