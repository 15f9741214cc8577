/*
 * A FrameLayout that paints a ShapeBackgroundDrawable, and optionally a resource drawable, behind
 * its children, with both stretched past the view's own bounds. The constructor reads the styled
 * attributes into fields first and only then builds the drawables from them, so the shape drawable
 * exists before any setter can reach it. Each draw pass recomputes both drawables' bounds from the
 * measured size and paints them, then lets FrameLayout draw its background and children on top.
 * When attached, it turns off clipping in the parent so the parts painted outside the view's
 * rectangle stay visible.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.vallenix.android.app.ui.R;

import unnamed.ShapeBackgroundDrawable;

public class RoundCornerShadowLayout extends FrameLayout {

    private int radius;
    private int bgColor;
    private int borderColor;
    private int borderWidth;
    private int startColor;
    private int endColor;
    private int angle;
    private float shadowBlurRadius;
    private float shadowSpreadRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private Drawable shadowBgDrawable;
    private int shadowBgRes;
    private int shadowBgLimitLeft;
    private int shadowBgLimitRight;
    private int shadowBgLimitTop;
    private int shadowBgLimitBottom;
    /**
     * Built once in initDrawables from the attribute fields; the setters below push changes into
     * it directly, so it must exist before they are called.
     */
    private ShapeBackgroundDrawable shadowDrawable;

    public RoundCornerShadowLayout(Context context) {
        this(context, null);
    }

    public RoundCornerShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ensures some background is set, transparent when none was given, because a ViewGroup
        // with no background skips draw() by default and the drawables painted there would never
        // appear.
        if (getBackground() == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        // Attributes must be read before initDrawables, which builds the drawables from these
        // fields.
        readAttributes(context, attrs);
        initDrawables();
    }

    /**
     * Each setter updates its field and the shape drawable together and schedules a redraw; each
     * returns this so calls can be chained.
     */
    public RoundCornerShadowLayout setRadius(int radius) {
        this.radius = radius;
        shadowDrawable.setCornerRadius(radius);
        postInvalidate();
        return this;
    }

    public RoundCornerShadowLayout setBgColor(int color) {
        this.bgColor = color;
        shadowDrawable.setSolidColor(color);
        postInvalidate();
        return this;
    }

    public RoundCornerShadowLayout setBorderColor(int color) {
        this.borderColor = color;
        shadowDrawable.setStrokeColor(color);
        postInvalidate();
        return this;
    }

    public RoundCornerShadowLayout setBorderWidth(int width) {
        this.borderWidth = width;
        shadowDrawable.setStrokeWidth(width);
        postInvalidate();
        return this;
    }

    /**
     * Bounds are set on every pass because the measured size can change between layouts. Example:
     * spread 4, blur 8, dx 2 gives shadowL = round(14) = 14, so on a 100-px-wide view the shape
     * spans -14 to 114; the offset widens both sides equally rather than shifting the rect.
     */
    @Override
    public void draw(Canvas canvas) {
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();
        // The resource drawable goes first so the shape drawable paints over it; its rect extends
        // outward by the four limit values.
        if (shadowBgDrawable != null) {
            shadowBgDrawable.setBounds(-shadowBgLimitLeft, -shadowBgLimitTop, measuredWidth + shadowBgLimitRight,
                    measuredHeight + shadowBgLimitBottom);
            shadowBgDrawable.draw(canvas);
        }
        final int shadowL = Math.round(shadowSpreadRadius + shadowBlurRadius + shadowDx);
        final int shadowT = Math.round(shadowSpreadRadius + shadowBlurRadius + shadowDy);
        shadowDrawable.setBounds(-shadowL, -shadowT, measuredWidth + shadowL, measuredHeight + shadowT);
        shadowDrawable.draw(canvas);
        // The view's own background and its children are drawn last, on top of both drawables.
        super.draw(canvas);
    }

    private void initDrawables() {
        if (shadowDrawable == null) {
            // The gradient constructor is used only when both gradient colors are nonzero; a fully
            // transparent color reads as 0, so leaving either attribute unset falls back to the
            // solid bgColor.
            if (startColor != 0 && endColor != 0) {
                shadowDrawable = new ShapeBackgroundDrawable(startColor, endColor, angle, borderColor, borderWidth, radius);
            } else {
                shadowDrawable = new ShapeBackgroundDrawable(bgColor, borderColor, borderWidth, radius);
            }
            // Shadow values are passed only when blur or spread is positive; offsets alone do not
            // enable them.
            if (shadowBlurRadius > 0 || shadowSpreadRadius > 0) {
                shadowDrawable.setShadow(shadowBlurRadius, shadowSpreadRadius, shadowDx, shadowDy, shadowColor);
            }
        }
        // Loads the resource drawable when an id was given, and drops an already loaded one when
        // the id is 0.
        if (shadowBgDrawable == null && shadowBgRes != 0) {
            shadowBgDrawable = ContextCompat.getDrawable(getContext(), shadowBgRes);
        } else if (shadowBgDrawable != null && shadowBgRes == 0) {
            shadowBgDrawable = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The drawables extend outside this view, so the parent must neither clip children to
        // their bounds nor clip to its padding.
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup viewParent = (ViewGroup) parent;
            viewParent.setClipChildren(false);
            viewParent.setClipToPadding(false);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerShadowLayout);
        radius = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_radius, 0);
        bgColor = ta.getColor(R.styleable.RoundCornerShadowLayout_bgColor, Color.TRANSPARENT);
        borderColor = ta.getColor(R.styleable.RoundCornerShadowLayout_borderColor, Color.TRANSPARENT);
        borderWidth = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_borderWidth, 0);
        startColor = ta.getColor(R.styleable.RoundCornerShadowLayout_startColor, Color.TRANSPARENT);
        endColor = ta.getColor(R.styleable.RoundCornerShadowLayout_endColor, Color.TRANSPARENT);
        angle = ta.getInteger(R.styleable.RoundCornerShadowLayout_angle, 0);

        // Dimensions are read as whole pixels and stored as floats, then rounded again when the
        // bounds are computed in draw().
        shadowBlurRadius = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowBlurRadius, 0);
        shadowSpreadRadius = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowSpreadRadius, 0);
        shadowColor = ta.getColor(R.styleable.RoundCornerShadowLayout_shadowColor, Color.TRANSPARENT);
        shadowDx = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowDx, 0);
        shadowDy = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowDy, 0);

        shadowBgRes = ta.getResourceId(R.styleable.RoundCornerShadowLayout_shadowBgRes, 0);
        // Limits are applied from general to specific: the all-sides value, then the vertical and
        // horizontal pairs, then each single side, so a later, narrower attribute overrides an
        // earlier one. Example: limit 10 with limitTop 4 yields left, right and bottom 10 and top
        // 4. Sides that never get a value stay 0.
        if ( ta.hasValue(R.styleable.RoundCornerShadowLayout_shadowBgLimit)) {
            final int limit = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowBgLimit, 0);
            shadowBgLimitLeft = shadowBgLimitRight = shadowBgLimitTop = shadowBgLimitBottom = limit;
        }
        if (ta.hasValue(R.styleable.RoundCornerShadowLayout_shadowBgLimitVertical)) {
            final int limit = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowBgLimitVertical, 0);
            shadowBgLimitTop = shadowBgLimitBottom = limit;
        }
        if (ta.hasValue(R.styleable.RoundCornerShadowLayout_shadowBgLimitHorizontal)) {
            final int limit = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowBgLimitHorizontal, 0);
            shadowBgLimitLeft = shadowBgLimitRight = limit;
        }
        if (ta.hasValue(R.styleable.RoundCornerShadowLayout_shadowBgLimitLeft)) {
            shadowBgLimitLeft = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowBgLimitLeft, 0);
        }
        if (ta.hasValue(R.styleable.RoundCornerShadowLayout_shadowBgLimitRight)) {
            shadowBgLimitRight = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowBgLimitRight, 0);
        }
        if (ta.hasValue(R.styleable.RoundCornerShadowLayout_shadowBgLimitTop)) {
            shadowBgLimitTop = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowBgLimitTop, 0);
        }
        if (ta.hasValue(R.styleable.RoundCornerShadowLayout_shadowBgLimitBottom)) {
            shadowBgLimitBottom = ta.getDimensionPixelSize(R.styleable.RoundCornerShadowLayout_shadowBgLimitBottom, 0);
        }

        // Returns the TypedArray for reuse; it must not be read after this.
        ta.recycle();
    }
}
