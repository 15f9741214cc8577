package com.vallenix.android.ke.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import unnamed.DensityUtils2;

public class SimpleMonthView extends MonthView {

    private int itemSize;
    private int dotOffset; // gap between the day text and the scheme dot
    private float dotRadius;
    private int circleRadius;
    private Paint paint;

    public SimpleMonthView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, u);

        // Sizes are converted from dp once, so the grid scales with screen density.
        itemSize = DensityUtils2.dpToPx(200);
        dotOffset = DensityUtils2.dpToPx(3);
        dotRadius = DensityUtils2.dpToPx(2);
        circleRadius = DensityUtils2.dpToPx(14);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setColor(0xffff0000);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to exactly itemSize, whatever the parent asked for. B is recomputed
        // from it on every measure.
        B = itemSize / j;
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY));
    }

    @Override
    public void a() {
        t.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The radius is a fixed 14dp, independent of the cell size.
        canvas.drawCircle(x + C / 2, y + B / 2, circleRadius, u);
        return true;
    }

    @Override
    public void a(Canvas canvas, Calendar calendar, int x, int y) {
        final boolean isSelected = b(calendar);
        final boolean isInCurrentMonth = calendar.isCurrentMonth();
        if (isSelected) {
            // Colour 0 is fully transparent, so a selected day shows no dot.
            paint.setColor(0);
        } else {
            paint.setColor(calendar.getSchemeColor());
        }

        if (!isInCurrentMonth && !isSelected) {
            // An alpha of 51 out of 255 is about 20% opacity. It must follow setColor, which also
            // sets alpha. The next day's setColor resets it.
            paint.setAlpha(51);
        }

        final int textHeight = getPaintHeight(this.x);
        // The dot sits half the text height below the middle of the cell, plus the 3dp dotOffset
        // gap.
        canvas.drawCircle(x + C / 2.f, y + B / 2 + textHeight / 2 + dotOffset, dotRadius, paint);
    }

    @Override
    public void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + C / 2;

        Paint textPaint;
        if (isSelected) {
            textPaint = w;
        } else if (hasScheme) {
            if (calendar.isCurrentDay()) {
                textPaint = this.x;
            } else if (calendar.isCurrentMonth()) {
                textPaint = v;
            } else {
                textPaint = o;
            }
        } else if (calendar.isCurrentDay()) {
            textPaint = this.x;
        } else if (calendar.isCurrentMonth()) {
            textPaint = n;
        } else {
            textPaint = o;
        }

        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Turns the vertical middle into a baseline so the digits are centred. For example, ascent
        // -28 and descent 8 give 36 / 2 - 8 = 10.
        float baseLine = (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        final int cy = y + B / 2 + (int) baseLine;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, textPaint);
    }

    static int getFontMetricsHeight(Paint.FontMetrics fontMetrics) {
        // Rounded up so the height never comes out smaller than the glyph box.
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    static int getPaintHeight(Paint paint) {
        return getFontMetricsHeight(paint.getFontMetrics());
    }

    @Override
    public void a(int year, int month) {
    }
}
