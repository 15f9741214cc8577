/*
 * Draws a vertical dotted line through the horizontal middle of the view: one large dot at the
 * top, then evenly spaced small dots down to the bottom edge.
 */
package com.vallenix.android.module.jingpinban.teacher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.module.jingpinban.R;

import unnamed.DensityUtils2;

public class LectureItemLineView extends View {
    private static final int DOT_SPACING = DensityUtils2.dp2px(2f);
    private static final int LARGE_DOT_SPACING = DensityUtils2.dp2px(4f);
    /**
     * Integer division, so an odd pixel size rounds down: 15 / 2 gives a radius of 7.
     */
    private static final int LARGE_DOT_RADIUS = DensityUtils2.dp2px(5f) / 2;
    private static final int SMALL_DOT_RADIUS = DensityUtils2.dp2px(2f) / 2;

    Paint paint = new Paint();

    public LectureItemLineView(Context context) {
        super(context);
    }

    public LectureItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LectureItemLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cx = getWidth() / 2;
        int height = getHeight();

        int y = 0;
        // y tracks the top of the next free space. Each dot's center is placed one radius below
        // it, then y moves past the dot and its gap. With a small radius of 3 and spacing 6, small
        // dot centers end up 12 apart.
        drawLargeDot(canvas, cx, y += LARGE_DOT_RADIUS);
        y += LARGE_DOT_RADIUS + LARGE_DOT_SPACING;
        // Dots are drawn while the top of the next one is above height, so the last dot can extend
        // past the bottom edge.
        while (y < height) {
            drawSmallDot(canvas, cx, y += SMALL_DOT_RADIUS);
            y += SMALL_DOT_RADIUS + DOT_SPACING;
        }
    }

    private void drawSmallDot(Canvas canvas, int cx, int cy) {
        paint.setColor(getResources().getColor(R.color.jpb_teacher_lecture_item_dot_small));
        canvas.drawCircle(cx, cy, SMALL_DOT_RADIUS, paint);
    }

    private void drawLargeDot(Canvas canvas, int cx, int cy) {
        paint.setColor(getResources().getColor(R.color.jpb_teacher_lecture_item_dot_large));
        canvas.drawCircle(cx, cy, LARGE_DOT_RADIUS, paint);
    }
}
