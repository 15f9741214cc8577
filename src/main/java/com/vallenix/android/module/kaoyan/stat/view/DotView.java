/*
 * Draws a round dot in the view's theme color: a translucent disc as wide as the view, covered by
 * an opaque disc so a faint ring shows around a solid center. setThemeColor stores the color and
 * invalidates, so the next onDraw repaints with it. Until it is called, the color is white.
 */
package com.vallenix.android.module.kaoyan.stat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DimenUtils;

public class DotView extends View {

    private int themeColor = Color.WHITE;
    /**
     * One Paint is reused for every draw. onDraw sets its color, style and alpha each time, so
     * nothing carries over between draws.
     */
    private final Paint paint = new Paint();

    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        paint.setColor(themeColor);
        paint.setStyle(Paint.Style.FILL);
        // translucent outer circle, then an opaque inner circle 2dp smaller
        int outCircleRadio = getWidth() / 2;
        // setColor also sets alpha from the color's own alpha byte, so setAlpha must come after it
        // to take effect. 80 of 255 is about 31% opacity.
        paint.setAlpha(80);
        canvas.drawCircle(centerX, centerY, outCircleRadio, paint);
        int inCircleRadio = outCircleRadio - DimenUtils.dpToPx(2);
        // Alpha goes back to full so the inner disc covers the center of the outer one.
        paint.setAlpha(255);
        canvas.drawCircle(centerX, centerY, inCircleRadio, paint);
    }
}
