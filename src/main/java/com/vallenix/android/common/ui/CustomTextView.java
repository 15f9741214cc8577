/*
 * TextView that can draw its text with a vertical two-colour gradient and a typeface loaded from
 * the app's assets. Both are set through the CustomTextView styleable attributes. The constructors
 * that take attributes read them once, then apply the font first and the gradient shader second.
 * The context-only constructor skips this step, so neither effect applies to views created that
 * way.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallenix.android.common.R;

public class CustomTextView extends TextView {
    private int startColor;
    private int endColor;
    private String fontName;

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomTextView(Context context) {
        // No attributes are read here, so startColor, endColor and fontName keep their defaults
        // and no font or gradient is applied.
        super(context);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
        // Indices 0, 1 and 2 are positions in the styleable array. A resource id of 0 means the
        // attribute was not set, so the colour field stays 0.
        int startColorId = array.getResourceId(0, 0);
        int endColorId = array.getResourceId(1,  0);

        if (startColorId != 0) {
            startColor = context.getResources().getColor(startColorId);
        }
        if (endColorId != 0) {
            endColor = context.getResources().getColor(endColorId);
        }
        this.fontName = array.getString(2);
        array.recycle();
        renderTextFont();
        renderTextColor();
    }

    private void renderTextColor() {
        // Both colours must be nonzero. A colour that resolves to 0 (transparent black) is treated
        // the same as an unset one, and no shader is installed.
        if (startColor != 0 && endColor != 0) {
            float textSize = getTextSize();
            // With a 40px text size, the colour runs from startColor at y=0 to endColor at y=40,
            // and CLAMP keeps endColor below that. The size is captured now, so a later text size
            // change does not rebuild the shader.
            Shader textShader = new LinearGradient(0, 0, 0, textSize,
                    new int[] { startColor, endColor },
                    new float[] { 0, 1 }, Shader.TileMode.CLAMP);
            getPaint().setShader(textShader);
        }
    }

    private void renderTextFont() {
        if (fontName != null) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
            if (tf != null) {
                // Keeps the style (bold or italic) of the current typeface and falls back to
                // NORMAL when no typeface is set.
                setTypeface(tf, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
