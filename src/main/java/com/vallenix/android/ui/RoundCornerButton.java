/*
 * Makes a button whose background is a ShapeBackgroundDrawable built from styled attributes: a
 * solid or two-color gradient fill, a border, rounded corners and an optional shadow. The shorter
 * constructors delegate to the three-argument one, which reads the attributes into fields, then
 * builds and installs the drawable once. The with* setters later change one property on that same
 * drawable and request a redraw, returning this so calls can be chained.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.vallenix.android.app.ui.R;

import unnamed.ShapeBackgroundDrawable;

/**
 * 自带圆角、渐变、阴影效果的按钮。
 */
public class RoundCornerButton extends AppCompatButton {
    /**
     * Pixel sizes and ARGB colors from the attributes; a color of 0 is treated as unset.
     */
    private int radius, backgroundColor, borderColor, borderWidth, startColor, endColor, angle;
    private float shadowBlurRadius, shadowSpreadRadius, shadowDx, shadowDy;
    private int shadowColor;

    private ShapeBackgroundDrawable backgroundDrawable;

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);

        // The gradient is used only when both colors are non-zero, so a start color alone, or a
        // fully transparent end color, falls back to the solid backgroundColor.
        if (startColor != 0 && endColor != 0) {
            backgroundDrawable = new ShapeBackgroundDrawable(startColor, endColor, angle, borderColor, borderWidth, radius);
        } else {
            backgroundDrawable = new ShapeBackgroundDrawable(backgroundColor, borderColor, borderWidth, radius);
        }

        // Offsets and a shadow color alone add no shadow; a blur or spread above 0 is required.
        if (shadowBlurRadius > 0 || shadowSpreadRadius > 0) {
            backgroundDrawable.setShadow(shadowBlurRadius, shadowSpreadRadius, shadowDx, shadowDy, shadowColor);
        }

        setBackground(backgroundDrawable);
    }

    /**
     * Updates both the field and the installed drawable; postInvalidate lets this be called from a
     * thread other than the UI thread.
     */
    public RoundCornerButton withBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundDrawable.setSolidColor(backgroundColor);
        postInvalidate();
        return this;
    }

    public RoundCornerButton withBorderColor(int borderColor) {
        this.borderColor = borderColor;
        backgroundDrawable.setStrokeColor(borderColor);
        postInvalidate();
        return this;
    }

    public RoundCornerButton withBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        backgroundDrawable.setStrokeWidth(borderWidth);
        postInvalidate();
        return this;
    }

    /** The same as {@link #withBackgroundColor}. */
    public RoundCornerButton setBgColor(int backgroundColor) {
        return withBackgroundColor(backgroundColor);
    }

    /** The same as {@link #withBorderWidth}. */
    public RoundCornerButton setBorderWidth(int borderWidth) {
        return withBorderWidth(borderWidth);
    }

    /**
     * Radius, fill and border are the only properties with setters; gradient and shadow stay as
     * built in the constructor.
     */
    public RoundCornerButton withRadius(int radius) {
        this.radius = radius;
        backgroundDrawable.setCornerRadius(radius);
        postInvalidate();
        return this;
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute and no default style resource is used,
        // so attributes not set anywhere fall back to the defaults below.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerButton, defStyle, 0);
        // Dimensions are converted to pixels; radius and border width are truncated to int, while
        // the shadow values keep float precision.
        radius = (int) attributes.getDimension(R.styleable.RoundCornerButton_RoundCornerButton_radius, 0);
        backgroundColor = attributes.getColor(R.styleable.RoundCornerButton_RoundCornerButton_backgroundColor, 0);
        borderColor = attributes.getColor(R.styleable.RoundCornerButton_RoundCornerButton_borderColor, 0);
        borderWidth = (int) attributes.getDimension(R.styleable.RoundCornerButton_RoundCornerButton_borderWidth, 0);
        startColor = attributes.getColor(R.styleable.RoundCornerButton_RoundCornerButton_startColor, 0);
        endColor = attributes.getColor(R.styleable.RoundCornerButton_RoundCornerButton_endColor, 0);
        angle = attributes.getInteger(R.styleable.RoundCornerButton_RoundCornerButton_angle, 0);
        shadowBlurRadius = attributes.getDimension(R.styleable.RoundCornerButton_RoundCornerButton_shadowBlurRadius, 0);
        shadowSpreadRadius = attributes.getDimension(R.styleable.RoundCornerButton_RoundCornerButton_shadowSpreadRadius, 0);
        shadowDx = attributes.getDimension(R.styleable.RoundCornerButton_RoundCornerButton_shadowDx, 0);
        shadowDy = attributes.getDimension(R.styleable.RoundCornerButton_RoundCornerButton_shadowDy, 0);
        shadowColor = attributes.getColor(R.styleable.RoundCornerButton_RoundCornerButton_shadowColor, 0);

        attributes.recycle();
    }
}
