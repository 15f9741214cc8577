/*
 * Custom view that draws a filled circle in one colour and, when selected, a white ring around a
 * smaller disc of the same colour. setColor and setSelected store the new state and schedule a
 * redraw.
 */
package com.vallenix.android.smartpen.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PenColorView extends View {

    private Paint paint = new Paint();

    protected boolean selected;
    private int color;

    public PenColorView(Context context) {
        this(context, null);
    }

    public PenColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        postInvalidate();
    }

    public void setColor(int color) {
        this.color = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the measured width and the circle is centred at (r, r), so the view
        // is meant to be square. With width 56, r is 28, the white circle has radius 21 and the
        // inner disc 15.75.
        float r = getMeasuredWidth() / 2;

        paint.setColor(color);
        canvas.drawCircle(r, r, r, paint);

        if (selected) {
            float inner = 0.75f * r;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(r, r, inner, paint);

            paint.setColor(color);
            canvas.drawCircle(r, r, inner * 0.75f, paint);
        }
    }
}
