/*
 * Shows an int as text and, when asked to animate, holds the count-up back until it is reported
 * exposed. render stores the target and a pending flag, and isExposable hands that flag to the
 * scroll view's check. onExposed clears the flag and runs a ValueAnimator from 0 to the target
 * over DURATION ms. Each render cancels the running animator first.
 */
package com.vallenix.android.common.ui.magic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number shown in text. Rendered with animation, it counts up from 0 once it is scrolled into
 * sight (see {@link MagicScrollView}); NUMBER_UNKNOWN shows PLACEHOLDER.
 */
public class MagicIntView extends AppCompatTextView implements IMagicView {

    /**
     * Integer.MIN_VALUE marks an unknown number: render never animates it and shows PLACEHOLDER
     * instead.
     */
    public static final int NUMBER_UNKNOWN = Integer.MIN_VALUE;
    public static final String PLACEHOLDER = "--";

    /**
     * Length of the count-up in milliseconds.
     */
    private static final long DURATION = 1000;

    private int number;
    /**
     * True between an animated render and the onExposed that plays it, so each render animates at
     * most once.
     */
    private boolean pending;
    private ValueAnimator animator;

    public MagicIntView(Context context) {
        super(context);
    }

    public MagicIntView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicIntView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void render(int number, boolean animation) {
        // Stops an earlier count-up so its update listener cannot overwrite the text of the new
        // number.
        if (animator != null) {
            animator.cancel();
        }
        this.number = number;
        // E.g. render(42, true) shows "0" and waits; render(42, false) shows "42" and
        // render(NUMBER_UNKNOWN, true) shows "--" at once, both with pending false.
        pending = animation && number != NUMBER_UNKNOWN;
        setText(pending ? "0" : text(number));
    }

    /** Shows the number now; with animation it counts up from 0 at once, in sight or not. */
    public void setScore(int score, boolean animation) {
        render(score, animation);
        if (pending) {
            onExposed();
        }
    }

    public void renderWithoutMagic(int number) {
        render(number, false);
    }

    private static String text(int number) {
        return number == NUMBER_UNKNOWN ? PLACEHOLDER : String.valueOf(number);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isExposable() {
        return pending;
    }

    @Override
    public void onExposed() {
        // Cleared first so a later exposure check does not start the same animation again.
        pending = false;
        final int target = number;
        animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }

    @Override
    public int getHeightTolerance() {
        return 0;
    }
}
