package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The top edge of a popup dialog: a line with a notch pointing up at the bar button that opened it.
 */
public class DialogTopLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int centerX = -1;

    public DialogTopLine(Context context) {
        super(context);
        paint.setColor(0xff888888);
    }

    public DialogTopLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff888888);
    }

    /** Points the notch at this x (in screen pixels). */
    public void renderCenter(int positionX) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        centerX = positionX - location[0];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        canvas.drawRect(0, h - 2, getWidth(), h, paint);
        if (centerX >= 0) {
            path.reset();
            path.moveTo(centerX - h, h);
            path.lineTo(centerX, 0);
            path.lineTo(centerX + h, h);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
