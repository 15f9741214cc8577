/*
 * Offers a font size from 1 to 3 as a row of a small "A", a weighted slider and a large "A". The
 * slider itself works in progress 0 to 2, and every conversion adds or subtracts MIN_SIZE. User
 * drags go to the delegate, while setDefaultFontSize moves the slider silently because the
 * listener ignores changes not made by the user.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Font size bar of the question menus: a three-step slider from small (1) to large (3) between
 * a small and a large "A". Each step the user moves to is reported to the delegate.
 */
public class FontBar extends LinearLayout {

    private static final int MIN_SIZE = 1;
    private static final int MAX_SIZE = 3;

    private final SeekBar seekBar;
    private FontDelegate delegate;

    public FontBar(Context context) {
        this(context, null);
    }

    public FontBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TextView small = new TextView(context);
        small.setText("A");
        small.setTextSize(12);
        addView(small);

        seekBar = new SeekBar(context);
        // Progress runs from 0 to 2, so the slider has exactly three stops.
        seekBar.setMax(MAX_SIZE - MIN_SIZE);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView large = new TextView(context);
        large.setText("A");
        large.setTextSize(18);
        addView(large);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && delegate != null) {
                    // Progress 0, 1 or 2 is reported as size 1, 2 or 3; dragging to the middle
                    // stop gives progress 1 and size 2. With no delegate set, drags are not
                    // reported.
                    delegate.onSizeChanged(progress + MIN_SIZE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /** Places the slider at size (1 to 3) without telling the delegate. */
    public void setDefaultFontSize(int size) {
        // Out-of-range sizes are clamped first: 0 becomes size 1 (progress 0) and 5 becomes size 3
        // (progress 2).
        seekBar.setProgress(Math.max(MIN_SIZE, Math.min(MAX_SIZE, size)) - MIN_SIZE);
    }

    public int getFontSize() {
        return seekBar.getProgress() + MIN_SIZE;
    }

    public void setDelegate(FontDelegate delegate) {
        this.delegate = delegate;
    }

    public interface FontDelegate {
        void onSizeChanged(int size);
    }
}
