/*
 * Text view that shows only integers and can count up or down to a new number in timed steps. Each
 * step sets the text and posts the next one with a 30 ms delay. The posted runnable is kept so a
 * new animation can remove it first.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.CollectionUtils2;

public class NumberAnimTextView extends TextView {
    private Runnable animationTask;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNumber(long number) {
        setNumber(number, true);
    }

    public void setNumber(long number, boolean withAnim) {
        if (!withAnim) {
            setText(number + "");
        } else {
            // Counting starts from the number shown now, or from 0 when the text is empty.
            long start = !CollectionUtils2.isEmpty(getText().toString())
                    ? Integer.valueOf(getText().toString())
                    : 0;
            long stop = number;
            startAnimation(start, stop);
        }
    }

    private void startAnimation(long startNum, long stopNum) {
        cancelAnimation();
        final long DURATION = 30;
        // Each step covers a tenth of the distance. Example: 0 to 95 gives a step of 9, showing 0,
        // 9, …, 90, and the last step is clamped to 95.
        long step = (stopNum - startNum) / 10;
        // Move at least one per tick so small differences still reach the target.
        if (step == 0) {
            step = stopNum > startNum ? 1 : -1;
        }
        scheduleStep(startNum, step, (int)DURATION, stopNum);
    }

    private void scheduleStep(long num, final long step, final int duration, long stopNum) {
        setText(num + "");
        if (num == stopNum) {
        } else {
            animationTask = () -> advance(num, step, stopNum, duration);
            postDelayed(animationTask, duration);
        }
    }

    private void advance(long num, long step, long stopNum, int duration) {
        long newNum = num + step;
        // Clamping stops the last step from overshooting, so the num == stopNum check ends the
        // chain.
        if (step > 0 && newNum > stopNum || step < 0 && newNum < stopNum) {
            newNum = stopNum;
        }
        scheduleStep(newNum, step, duration, stopNum);
    }

    private void cancelAnimation() {
        if (animationTask != null) {
            removeCallbacks(animationTask);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String str = text.toString();
        int value = 0;
        try {
            value = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            // do nothing at all.
        }
        super.setText(value + "", BufferType.NORMAL);
    }
}
