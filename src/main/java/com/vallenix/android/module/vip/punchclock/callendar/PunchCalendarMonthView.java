/*
 * Draws each day cell of the punch calendar's month grid. onDrawText chooses the look from the
 * day's scheme tag: a filled circle for "task_finished" and a lighter circle for any other tag.
 * Unmarked days are drawn as text only, styled by whether the day is today, falls in an earlier
 * month, or belongs to the shown month. Today also gets a small dot underneath. onDrawScheme and
 * onDrawSelected draw nothing, so all cell content comes from onDrawText, using paints and radii
 * set up once in the constructor.
 */
package com.vallenix.android.module.vip.punchclock.callendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import unnamed.DensityUtils2;

public class PunchCalendarMonthView extends MonthView {

    /**
     * selectedTextPaint is used for day numbers on a finished circle, not for selection.
     * normalTextPaint covers unfinished, past-month and other-month days.
     */
    protected Paint selectedTextPaint = new Paint();
    protected Paint normalTextPaint = new Paint();
    protected Paint currentDayTextPaint = new Paint();
    protected Paint currentMonthTextPaint = new Paint();

    private Paint currentDayDotPaint = new Paint();
    protected Paint finishedCirclePaint = new Paint();
    protected Paint unfinishedCirclePaint = new Paint();

    private float dotRadius;

    private int circleRadius;

    public PunchCalendarMonthView(Context context) {
        super(context);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);

        setupTextPaint(selectedTextPaint, 0xFFFFFFFF);
        setupTextPaint(normalTextPaint, 0xFFC7C9CB);
        setupTextPaint(currentDayTextPaint, 0xFFE9A74D);
        setupTextPaint(currentMonthTextPaint, 0xFF333333);

        setupFillPaint(currentDayDotPaint, 0xFFE9A74D);

        setupFillPaint(finishedCirclePaint, 0xFFF2AF54);
        setupFillPaint(unfinishedCirclePaint, 0xFFF8F8F8);

        // The dot radius is 2dp and the circle radius 12dp, each converted to pixels once here.
        dotRadius = DensityUtils2.dp2px(2);
        circleRadius = DensityUtils2.dp2px(12);
    }

    private void setupTextPaint(Paint paint, int color) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setFakeBoldText(true);
        paint.setTextSize(DensityUtils2.dp2px(14));
    }

    private void setupFillPaint(Paint paint, int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setColor(color);
    }

    @Override
    public void onLoopStart(int x, int y) {

    }

    @Override
    public void onPreviewHook() {
        // Switches the base scheme paint to stroke before drawing; this class's own scheme hook
        // draws nothing with it.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The cell centre; for example, x 100 and mItemWidth 60 give cx 130.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        float baseline = y + mTextBaseLine;
        if (hasScheme) {
            if (calendar.getScheme().equals("task_finished")) {
                canvas.drawCircle(cx, cy, circleRadius, finishedCirclePaint);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, selectedTextPaint);
            } else {
                canvas.drawCircle(cx, cy, circleRadius, unfinishedCirclePaint);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, normalTextPaint);
            }
        } else {
            if (calendar.isCurrentDay()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, currentDayTextPaint);
            } else {
                // The current year and month are read again for every cell, so days are compared
                // against the time of drawing.
                int currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
                int currentMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
                // days of months before the current one are greyed out
                if (calendar.getYear() < currentYear
                        || (calendar.getYear() == currentYear && calendar.getMonth() < currentMonth)) {
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, normalTextPaint);
                } else {
                    if (calendar.isCurrentMonth()) {
                        canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, currentMonthTextPaint);
                    } else {
                        canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline, normalTextPaint);
                    }
                }
            }
        }

        // With a scheme, the dot sits below the circle at cy + circleRadius + 4dp. Without one, it
        // sits below the text at half the text height plus 4dp; for example, a text height of 20px
        // puts it 10px + 4dp below cy.
        if (calendar.isCurrentDay()) {
            int size = getTextHeight(currentDayTextPaint);
            int dotMargin = DensityUtils2.dp2px(4);
            if (hasScheme) {
                canvas.drawCircle(cx, cy + circleRadius + dotMargin, dotRadius, currentDayDotPaint);
            } else {
                canvas.drawCircle(cx, cy + size / 2 + dotMargin, dotRadius, currentDayDotPaint);
            }
        }
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        return true;
    }

    static int getTextHeight(Paint paint) {
        return getFontHeight(paint.getFontMetrics());
    }

    /**
     * Rounds up the distance from top to bottom; for example, top -15.2 and bottom 4.1 give 19.3,
     * which becomes 20.
     */
    static int getFontHeight(Paint.FontMetrics fontMetrics) {
        return (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }
}
