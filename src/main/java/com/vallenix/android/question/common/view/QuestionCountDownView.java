/*
 * Shows a minutes:seconds countdown as four digit images driven by a CountDownTimer that ticks
 * once a second. startCountDown records the end time on the elapsedRealtime clock. Detaching from
 * the window cancels a running timer, and reattaching restarts it from whatever time remains, so
 * time keeps passing while the view is off screen. A CountDownListener, if set, receives every
 * tick and the finish.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;

public class QuestionCountDownView extends FbLinearLayout {

    /**
     * Non-null only while a countdown is running; onFinish and a detach clear it.
     */
    private CountDownTimer timer;

    @BindView(R.id.minute_tens)
    ImageView minuteTensView;
    @BindView(R.id.minute_ones)
    ImageView minuteOnesView;
    @BindView(R.id.second_tens)
    ImageView secondTensView;
    @BindView(R.id.second_ones)
    ImageView secondOnesView;
    private int remainingSeconds;
    /**
     * Whole seconds of the original duration, kept across detach and reattach restarts.
     */
    private int initTime;
    /**
     * Set only when a detach cancelled a running timer, so a finished countdown is not restarted
     * on reattach.
     */
    private boolean stoppedByDetach;
    private long endTime;

    /**
     * Indexed by digit value 0–9.
     */
    private int[] digitDrawables = new int[]{
            R.drawable.count_down_0,
            R.drawable.count_down_1,
            R.drawable.count_down_2,
            R.drawable.count_down_3,
            R.drawable.count_down_4,
            R.drawable.count_down_5,
            R.drawable.count_down_6,
            R.drawable.count_down_7,
            R.drawable.count_down_8,
            R.drawable.count_down_9,
    };
    private CountDownListener watcher;

    public QuestionCountDownView(Context context) {
        super(context);
    }

    public QuestionCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_count_down_view, this);
        ButterKnife.bind(this);
    }

    public long getInitTime() {
        return initTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stoppedByDetach) {
            stoppedByDetach = false;
            // startCountDown overwrites initTime with the shorter remaining time, so it is put
            // back afterwards. Example: a 90000ms start detached for 30s restarts with 60000ms,
            // yet initTime stays 90. Math.max keeps an end time that has already passed at 0.
            int init = initTime;
            startCountDown(Math.max(0, endTime - SystemClock.elapsedRealtime()));
            initTime = init;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running timer sets the flag; a countdown that has already finished stays
        // finished.
        if (timer != null) {
            timer.cancel();
            timer = null;
            stoppedByDetach = true;
        }
        super.onDetachedFromWindow();
    }

    public void startCountDown(long duration) {
        // Integer division truncates, so 90500ms gives 90.
        initTime = (int) (duration / 1000);
        endTime = SystemClock.elapsedRealtime() + duration;
        // Cancels any earlier timer so only one ever updates the digits.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(duration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Truncates, so 59999ms left shows as 59.
                remainingSeconds = (int) (millisUntilFinished / 1000);
                updateDisplay(remainingSeconds);
                if (watcher != null) {
                    watcher.onTick3(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
                // Clearing the timer here stops a later detach from scheduling a restart.
                timer = null;
                if (watcher != null) {
                    watcher.onFinish3();
                }
            }
        };
        timer.start();
    }

    private void updateDisplay(int remainingSeconds) {
        // Example: 125s gives minutes 2, shown as 0 and 2, and seconds 5, shown as 0 and 5. From
        // 100 minutes up the minute tens value exceeds 9 and shows as 0.
        int d = remainingSeconds / 60;
        setDigit(minuteTensView, d / 10);
        setDigit(minuteOnesView, d % 10);
        d = remainingSeconds % 60;
        setDigit(secondTensView, d / 10);
        setDigit(secondOnesView, d % 10);
    }

    public CountDownListener getWatcher() {
        return watcher;
    }

    public void setWatcher(CountDownListener watcher) {
        this.watcher = watcher;
    }

    private void setDigit(ImageView v, int d) {
        if (v == null) {
            return;
        }
        // Any value outside 0–9 falls back to the zero image instead of indexing past the array.
        if (d < 0 || d > 9) {
            d = 0;
        }
        v.setImageResource(digitDrawables[d]);
    }

    public interface CountDownListener {

        void onTick3(long remainingSeconds);

        void onFinish3();
    }
}
