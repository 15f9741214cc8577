/*
 * Shows prefix, middle and suffix on one line, shortening only the middle with a trailing ellipsis
 * so the two ends fit in the width left after padding. setText stores the three parts and renders
 * at the current width. onSizeChanged renders again when the width changes, so text set before
 * layout is fitted once a width is known.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of text in three parts, e.g. "(", a description, ")": when it does not fit, the middle
 * part is cut short ("…") and the first and last parts stay whole.
 */
public class SingleLineTextView extends AppCompatTextView {

    private String prefix = "";
    private String middle = "";
    private String suffix = "";

    public SingleLineTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public SingleLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine(true);
    }

    public void setText(String prefix, String middle, String suffix) {
        // Null parts become empty strings, so render can always join and measure them.
        this.prefix = prefix == null ? "" : prefix;
        this.middle = middle == null ? "" : middle;
        this.suffix = suffix == null ? "" : suffix;
        render(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            render(w);
        }
    }

    private void render(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so the whole text is shown unshortened until onSizeChanged
        // supplies a real width.
        if (available <= 0) {
            setText(prefix + middle + suffix);
            return;
        }
        // The ends are measured together and the rest goes to the middle. With 200 px free and
        // ends of 30 px, the middle gets 170 px. If the ends alone are wider than the space, the
        // budget clamps to 0 and the middle gets no room.
        float ends = getPaint().measureText(prefix + suffix);
        CharSequence shown = TextUtils.ellipsize(middle, getPaint(), Math.max(0, available - ends),
                TextUtils.TruncateAt.END);
        setText(prefix + shown + suffix);
    }
}
