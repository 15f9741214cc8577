/*
 * Draws each month page of the calendar at a fixed total height. The selected day gets a filled
 * circle, and a day with a scheme gets a small dot below its number that is faded outside the
 * current month. The text paint is picked by state, with selection first, then scheme, today,
 * current month and other month.
 */
package com.vallenix.android.ke.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);

        // The page height, dot gap and radii are converted from dp to pixels once here and reused
        // on every draw.
        itemSize = DensityUtils2.dpToPx(200);
        dotOffset = DensityUtils2.dpToPx(3);
        dotRadius = DensityUtils2.dpToPx(2);
        circleRadius = DensityUtils2.dpToPx(14);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // Placeholder colour; onDrawScheme sets the colour again before each dot.
        this.paint.setColor(0xffff0000);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to exactly itemSize, whatever the parent asked for. mItemHeight is recomputed
        // from it on every measure.
        mItemHeight = itemSize / mLineCount;
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY));
    }

    @Override
    public void onPreviewHook() {
        // Switches the library's scheme paint to an outline; the drawing in this class paints dots
        // with its own paint instead.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSelectedPaint);
        // Returning true lets the library still call onDrawScheme for a selected day, which is why
        // that method must handle the selected case.
        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        final boolean isSelected = isSelected(calendar);
        final boolean isInCurrentMonth = calendar.isCurrentMonth();
        if (isSelected) {
            // A selected day shows no dot.
            paint.setColor(Color.TRANSPARENT);
        } else {
            paint.setColor(calendar.getSchemeColor());
        }

        if (!isInCurrentMonth && !isSelected) {
            // setColor above resets the alpha on every call, so this 51 out of 255 fade never
            // carries over to the next day.
            paint.setAlpha(51);
        }

        final int textHeight = getPaintHeight(mCurDayTextPaint);
        // The dot sits half a text height plus dotOffset below the row centre: y 0, row 100, text
        // 40 and gap 9 put it at 50 + 20 + 9 = 79.
        canvas.drawCircle(x + mItemWidth / 2.f, y + mItemHeight / 2 + textHeight / 2 + dotOffset, dotRadius, paint);
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;

        Paint textPaint;
        // Selection wins over everything; a scheme day that is today still uses the today paint,
        // as an unmarked today does.
        if (isSelected) {
            textPaint = mSelectTextPaint;
        } else if (hasScheme) {
            if (calendar.isCurrentDay()) {
                textPaint = mCurDayTextPaint;
            } else if (calendar.isCurrentMonth()) {
                textPaint = mSchemeTextPaint;
            } else {
                textPaint = mOtherMonthTextPaint;
            }
        } else if (calendar.isCurrentDay()) {
            textPaint = mCurDayTextPaint;
        } else if (calendar.isCurrentMonth()) {
            textPaint = mCurMonthTextPaint;
        } else {
            textPaint = mOtherMonthTextPaint;
        }

        final Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Moves the baseline so the text's ascent-to-descent box is centred on the row: ascent -30
        // and descent 8 give 38 / 2 - 8 = 11 px below the centre.
        float baseLine = (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        final int cy = y + mItemHeight / 2 + (int) baseLine;
        canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, textPaint);
    }

    static int getFontMetricsHeight(Paint.FontMetrics fontMetrics) {
        // Full line height from top to bottom, rounded up: top -32.5 and bottom 8.2 give 40.7, so
        // 41.
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    static int getPaintHeight(Paint paint) {
        return getFontMetricsHeight(paint.getFontMetrics());
    }

    @Override
    public void onLoopStart(int x, int y) {
    }
}
