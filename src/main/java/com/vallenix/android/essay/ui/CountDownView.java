/*
 * Shows a minutes-and-seconds countdown as four digit images, driven by an Android CountDownTimer
 * that ticks once a second. init inflates the layout and finds the four ImageViews. start2
 * replaces any running timer. Each tick converts the remaining milliseconds to whole seconds,
 * redraws the digits through showTime and setDigit, and passes those seconds to the optional
 * Watcher, which is also told when the timer finishes.
 */
package com.vallenix.android.essay.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;

/**
 * 用数字图片显示分、秒的倒计时视图
 */
public class CountDownView extends FbLinearLayout {
    /**
     * The four digit slots are filled by findViewById in init, and setDigit skips any slot that is
     * still null.
     */
    private ImageView minuteTens; // 分钟。十位
    private ImageView minuteOnes;
    private ImageView secondTens;
    private ImageView secondOnes;

    private CountDownTimer timer;
    private Watcher watcher;

    private int initSeconds; // 总的倒数秒数
    private int remainingSeconds;
    /**
     * The array is indexed by digit value, so entry n is the image for digit n.
     */
    private int[] digitDrawables = new int[]{R.drawable.count_down_0, R.drawable.count_down_1, R.drawable.count_down_2,
            R.drawable.count_down_3, R.drawable.count_down_4, R.drawable.count_down_5, R.drawable.count_down_6,
            R.drawable.count_down_7, R.drawable.count_down_8, R.drawable.count_down_9};

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.count_down_view, this);
        minuteTens = (ImageView) findViewById(R.id.minute_tens);
        minuteOnes = (ImageView) findViewById(R.id.minute_ones);
        secondTens = (ImageView) findViewById(R.id.second_tens);
        secondOnes = (ImageView) findViewById(R.id.second_ones);
    }

    // 倒计时的初始秒数
    public long getInitTime() {
        return initSeconds;
    }

    /**
     * An earlier timer is cancelled first so that two timers never update the digits and the
     * watcher at the same time. Milliseconds are truncated to whole seconds, so 90500 ms gives
     * initSeconds 90.
     */
    public void start2(long millisInFuture) {
        initSeconds = (int) (millisInFuture / 1000);
        if (timer != null){
            timer.cancel();
        }
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = (int) (millisUntilFinished/1000);
                showTime(remainingSeconds);
                if (watcher != null){
                    watcher.onTick2(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
                if (watcher != null){
                    watcher.onFinish2();
                }
            }
        }.start();

    }

    /**
     * Splits the seconds into mm:ss digits, so 125 gives minute 2 and second 5, drawn as 0, 2, 0,
     * 5.
     */
    private void showTime(int leftSeconds) {
        int minute = leftSeconds / 60;
        setDigit(minuteTens, minute / 10);
        setDigit(minuteOnes, minute % 10);

        int second = leftSeconds % 60;
        setDigit(secondTens, second / 10);
        setDigit(secondOnes, second % 10);
    }

    /**
     * Only cancels the timer: the digits keep their last value and the watcher's onFinish2 is not
     * called.
     */
    public void stop() {
        if (timer != null){
            timer.cancel();
        }
    }

    public Watcher getWatcher() {
        return watcher;
    }

    public void setWatcher(Watcher watcher) {
        this.watcher = watcher;
    }

    /**
     * A digit outside 0–9, such as a tens-of-minutes value once 100 or more minutes remain, is
     * drawn as 0.
     */
    private void setDigit(ImageView imageView, int digit) {
        if (imageView == null){
            return;
        }
        digit = digit < 0 || digit > 9 ? 0 : digit;
        imageView.setImageResource(digitDrawables[digit]);
    }

    /**
     * onTick2 receives the whole seconds left, not milliseconds. onFinish2 follows the last tick,
     * and the digits are not redrawn at that point.
     */
    public static interface Watcher {
        public void onTick2(long millsLeft);

        public void onFinish2();
    }
}
