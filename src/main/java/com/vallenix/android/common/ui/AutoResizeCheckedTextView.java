/*
 * Shrinks or grows the text size so the current text fits inside the view's padded bounds. setText
 * flags that a resize is needed. The next onDraw then runs a binary search over sizes between the
 * configured minimum and maximum, measuring each candidate with a private paint copy.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.R;

/**
 * 支持字号自动缩放的CheckedTextView
 * 通过获取实际字符串中文字的尺寸，对字号进行缩小或放大，取比较合适的字号
 */
public class AutoResizeCheckedTextView extends CheckedTextView {
    /**
     * Scratch paint for measuring candidate sizes, so trial sizes never touch the paint the view
     * draws with.
     */
    private TextPaint textPaint;
    private boolean limitWidthOnly;
    /**
     * Copies of the values passed to setLineSpacing, so the wrapped height found by measureHeight
     * matches what is drawn.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean needsResize;

    /**
     * Pixel bounds of the search. The attributes are read with getDimension, so they also come
     * back in pixels.
     */
    private float minFontSize = 5.0f;
    private float maxFontSize = 1000.0f;

    public AutoResizeCheckedTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attr) {
        super(context, attr);
        initAttributes(context, attr);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        initAttributes(context, attr);
    }

    private void initAttributes(Context context, AttributeSet attr) {
        textPaint = new TextPaint();
        if (attr != null) {
            TypedArray a = context.obtainStyledAttributes(attr, R.styleable.AutoResizeCheckedTextView, 0, 0);

            maxFontSize = a.getDimension(R.styleable.AutoResizeCheckedTextView_maxFontSize, 1000);
            minFontSize = a.getDimension(R.styleable.AutoResizeCheckedTextView_minFontSize, 5);
            limitWidthOnly = a.getBoolean(R.styleable.AutoResizeCheckedTextView_limitWidthOnly, false);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsResize) {
            // The size is chosen from the measured size of the latest layout, before the parent
            // draws.
            resizeText(getText().toString(), getMeasuredWidth(), getMeasuredHeight());
        }
        super.onDraw(canvas);
    }

    private void resizeText(String text, int width, int height) {
        // The view is not measured yet. needsResize stays true, so the next draw tries again.
        if (width <= 0 || height <= 0)
            return;
        int textWidth;
        int textHeight;
        int targetWidth = width - getPaddingLeft() - getPaddingRight();
        int targetHeight = height - getPaddingTop() - getPaddingBottom();

        // Copies the typeface and other settings so measureText agrees with drawing.
        textPaint.set(getPaint());

        float minFontSize = this.minFontSize;
        float maxFontSize = this.maxFontSize;
        float fontSize = minFontSize;
        
        // 二分查找能放下文字的最大字号
        while (minFontSize <= maxFontSize) {
            fontSize = (minFontSize + maxFontSize) / 2;
            textPaint.setTextSize(fontSize);
            textWidth = (int)textPaint.measureText(text);

            // A size fits only if it is strictly smaller than the padded box. With limitWidthOnly,
            // only the one-line width counts; otherwise the wrapped height must fit too.
            if (textWidth < targetWidth) {
                if (limitWidthOnly) {
                    minFontSize = fontSize + 1;
                } else {
                    textHeight = measureHeight(text, targetWidth);
                    if (textHeight < targetHeight) {
                        minFontSize = fontSize + 1;
                    } else {
                        maxFontSize = fontSize - 1;
                    }
                }
            } else {
                maxFontSize = fontSize - 1;
            }
        }
        // Each fit sets minFontSize to the fitting size plus one, so subtracting one gives the
        // last size that fit. For example, with bounds 5 and 1000 the first try is 502.5; if it
        // fits, the bounds become 503.5 and 1000. If nothing fits, minFontSize stays 5 and 4 px is
        // applied.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize - 1);

        needsResize = false;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Only marks the text; the sizing waits for the next draw.
        needsResize = true;
    }

    private int measureHeight(CharSequence text, int targetWidth) {
        // Wraps at the padded width with the recorded spacing and includes font padding, which
        // gives the total height of all lines.
        StaticLayout layout = new StaticLayout(text, textPaint, targetWidth, Layout.Alignment.ALIGN_NORMAL, 
                lineSpacingMultiplier, lineSpacingExtra, true);
        return layout.getHeight();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }
}
