// Stands in for com.lihang.ShadowLayout (lihangleo2 ShadowLayout, not served): a frame layout drawing a coloured shadow around its content.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float shadowRadius;
    private final float cornerRadius;
    private int mShadowColor = 0x2a000000;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Both radii are fixed at 5 dp and 8 dp, and the layout's attributes are not read. The
        // library's ShadowLayout takes them from its XML attributes.
        shadowRadius = 5 * density;
        cornerRadius = 8 * density;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(0x00ffffff);
    }

    public void setmShadowColor(int color) {
        mShadowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, mShadowColor);
        shadowPaint.setColor(mShadowColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);
        super.onDraw(canvas);
    }
}
