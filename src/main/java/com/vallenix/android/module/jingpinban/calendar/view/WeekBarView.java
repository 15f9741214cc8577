/*
 * Draws the seven weekday labels, Monday first, centred in equal-width cells across one row, using
 * the same seven columns and Monday-first order as JpbCalendarView.
 */
package com.vallenix.android.module.jingpinban.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils2;

public class WeekBarView extends View {
    /**
     * Monday to Sunday, matching the calendar's column order.
     */
    private static final String[] weekDayLabels = { "一", "二", "三", "四", "五", "六", "日" };
    Paint paint = new Paint();

    public WeekBarView(Context context) {
        this(context, null);
    }

    public WeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is reset on every draw.
        paint.setColor(Color.parseColor("#AEB6C2"));
        paint.setTextSize(DensityUtils2.spToPx(10.0F));
        int height = getHeight();
        float cellWidth = getWidth() / 7.0F;
        for (int i = 0; i < 7; i++) {
            float x = cellWidth * i + cellWidth / 2.0F - paint.measureText(weekDayLabels[i]) / 2.0F;
            // The same baseline is used for all labels, centring the text on the middle of the
            // view's height.
            float y = height / 2.0F + Math.abs(paint.descent() + paint.ascent()) / 2.0F;
            canvas.drawText(weekDayLabels[i], x, y, paint);
        }
    }
}
