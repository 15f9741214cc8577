/*
 * Custom view that draws a grid of day cells, with Monday in the first column and Sunday in the
 * last, for a single week (calendarType 1) or a whole month (any other value). setup fixes the
 * first drawn day and the range of cell indexes it fills; onMeasure turns that range into a
 * height, and onDraw walks the range one calendar day per cell, colouring each day as selected,
 * today, past or future and labelling lecture start and end days. A tap is mapped back to a cell,
 * turned into that day's millis, stored as the selection and passed to the listener. Days are
 * matched by exact millis equality, so any selection or lecture times passed in must equal a day
 * value computed here.
 */
package com.vallenix.android.module.jingpinban.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.vallenix.android.module.jingpinban.R;

import java.util.Calendar;

import unnamed.DensityUtils2;
import unnamed.DayStartUtils;

public class JpbCalendarView extends View {
    /**
     * Added below the last row in onMeasure.
     */
    private static final int extraHeight = DensityUtils2.dpToPx(3.0F);
    /**
     * Loaded once per class and shared by every instance; drawn centred in the selected cell and
     * in today's cell.
     */
    private static Bitmap selectBitmap = ImageUtils.getBitmap(R.drawable.jpb_calendar_day_bg_select);
    private static Bitmap todayBitmap = ImageUtils.getBitmap(R.drawable.jpb_calendar_day_bg_today);

    private Paint paint = new Paint();
    /**
     * cellWidth is recomputed on every draw as the view width divided by 7, and touch mapping
     * reuses that last value.
     */
    private int itemHeight, cellWidth;
    /**
     * Cell indexes count from 0 at the top-left cell; row = index / 7, column = index % 7. The
     * week view fills 0..6; the month view starts at the column of the 1st.
     */
    private int startIndex, endIndex;
    /**
     * Millis of the day drawn in cell startIndex: the Monday of the week, or the 1st of the month.
     */
    private long firstDayMillis;
    private long todayMillis;
    /**
     * Stays 0 in the month view until a tap or setSelectTime, so in that view no cell is selected
     * at first.
     */
    private long selectedMillis;
    private long lectureStartMillis, lectureEndMillis;
    // 1 为周视图，其他为月视图
    private final int calendarType;
    private DateSelectListener dateSelectListener;

    public JpbCalendarView(Context context) {
        this(context, null);
    }

    public JpbCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JpbCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, which is what lets the
        // later ACTION_UP reach this view.
        setClickable(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JpbCalendarView);
        itemHeight = typedArray.getDimensionPixelSize(R.styleable.JpbCalendarView_itemHeight, DensityUtils2.dpToPx(40.0F));
        calendarType = typedArray.getInt(R.styleable.JpbCalendarView_calendarType, 2);
        typedArray.recycle();

        paint.setFakeBoldText(true);
        // Starts on the current date, so the view can measure and draw before any caller runs
        // setup.
        setup(Calendar.getInstance());
    }

    /**
     * The passed Calendar is changed in place: it ends on firstDayMillis.
     */
    public void setup(Calendar calendar) {
        long millis = calendar.getTimeInMillis();
        millis = DayStartUtils.getDayStart(millis);
        calendar.setTimeInMillis(millis);
        if (calendarType == 1) {
            startIndex = 0;
            endIndex = 6;
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Monday gives 0 and Wednesday
            // gives 2; Sunday gives -1, which becomes 6, so the date always rolls back to the
            // Monday on or before it.
            int subtractDays = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            if (subtractDays == -1) {
                subtractDays = 6;
            }
            calendar.add(Calendar.DATE, -subtractDays);
            firstDayMillis = calendar.getTimeInMillis();
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            firstDayMillis = calendar.getTimeInMillis();

            // 周一为第一列，周日为最后一列
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Sunday (1) becomes 8 and then 6, the last column; Monday (2) becomes 0. Example: a
            // 31-day month starting on Wednesday gets startIndex 2 and endIndex 32.
            if (dayOfWeek == Calendar.SUNDAY) {
                dayOfWeek = 8;
            }
            dayOfWeek -= 2;
            startIndex = dayOfWeek;
            endIndex = startIndex + calendar.getActualMaximum(Calendar.DATE) - 1;
        }
        refreshToday();
    }

    /**
     * The week view re-selects today on every setup; the month view keeps whatever selection it
     * had.
     */
    private void refreshToday() {
        todayMillis = DayStartUtils.getTodayStart();
        if (calendarType == 1) {
            selectedMillis = todayMillis;
        }
    }

    /**
     * Only a redraw is needed, because lecture labels do not change the measured height.
     */
    public void setLectureTime(long lectureStartMillis, long lectureEndMillis) {
        this.lectureStartMillis = lectureStartMillis;
        this.lectureEndMillis = lectureEndMillis;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to lineCount * itemHeight + extraHeight whatever the parent offers, and
        // the width spec is passed through. Example: 5 lines of 40dp give 203dp.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getLineCount() * itemHeight + extraHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cellWidth = getWidth() / 7;
        Calendar calendar = Calendar.getInstance();
        // Steps by calendar day with add(DATE, 1) rather than a fixed count of milliseconds,
        // starting from firstDayMillis at cell startIndex.
        calendar.clear();
        calendar.setTimeInMillis(firstDayMillis);
        for (int i = startIndex; i <= endIndex; i++) {
            int left = (i % 7) * cellWidth;
            int top = (i / 7) * itemHeight;
            long dayMillis = calendar.getTimeInMillis();
            // Selected is checked before today, so a selected today gets the select background and
            // colour. Every other day is split into past or future by comparing it with
            // todayMillis.
            if (dayMillis == selectedMillis) {
                drawCenteredBitmap(canvas, left, top, selectBitmap);
                paint.setColor(getResources().getColor(R.color.jpb_calendar_day_text_select));
            } else if (dayMillis == todayMillis) {
                drawCenteredBitmap(canvas, left, top, todayBitmap);
                paint.setColor(getResources().getColor(R.color.jpb_calendar_day_text_today));
            } else if (dayMillis < todayMillis) {
                paint.setColor(getResources().getColor(R.color.jpb_calendar_day_text_before));
            } else {
                paint.setColor(getResources().getColor(R.color.jpb_calendar_day_text_future));
            }
            // Drawn after any background bitmap, so the number sits on top of it.
            drawDayNumber(canvas, left, top, String.valueOf(calendar.get(Calendar.DATE)));

            // 选中日期不显示课程开始和结束标记
            if (dayMillis != selectedMillis) {
                drawLectureLabel(canvas, left, top, dayMillis);
            }
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Centres the bitmap in the cell using integer division, so an odd difference loses half a
     * pixel.
     */
    private void drawCenteredBitmap(Canvas canvas, int left, int top, Bitmap bitmap) {
        int x = left + cellWidth / 2 - bitmap.getWidth() / 2;
        int y = top + itemHeight / 2 - bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, x, y, null);
    }

    private void drawDayNumber(Canvas canvas, int left, int top, String day) {
        // The size is set on every call because drawLectureLabel leaves the shared paint at 10sp.
        paint.setTextSize(DensityUtils2.spToPx(14.0F));
        float width = paint.measureText(day);
        float x = left + cellWidth / 2 - width / 2.0F;
        // ascent is negative and descent positive, so half of |ascent + descent| moves the
        // baseline down enough to centre the glyphs on the middle of the row.
        float y = top + itemHeight / 2 + Math.abs(paint.descent() + paint.ascent()) / 2.0F;
        canvas.drawText(day, x, y, paint);
    }

    /**
     * Changes the shared paint's colour and size; the next cell's colour branch and drawDayNumber
     * set them again.
     */
    private void drawLectureLabel(Canvas canvas, int left, int top, long dayMillis) {
        paint.setColor(Color.parseColor("#FF6D25"));
        paint.setTextSize(DensityUtils2.spToPx(10.0F));
        String text = null;
        if (dayMillis == lectureStartMillis) {
            text = "开始";
        } else if (dayMillis == lectureEndMillis) {
            text = "结束";
        }
        if (text != null) {
            // Both labels are centred using the width of the start label.
            float width = paint.measureText("开始");
            float x = left + cellWidth / 2 - width / 2.0F;
            // Places the label's centre 5dp above the bottom of the cell.
            float y = top + itemHeight - DensityUtils2.dpToPx(5.0F) + Math.abs(paint.descent() + paint.ascent()) / 2.0F;
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * Recorded on ACTION_DOWN; a tap counts only if ACTION_UP falls in the same cell.
     */
    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int index = cellIndexAt(event.getX(), event.getY());
                // Blank cells before the 1st or after the last day of the month lie outside the
                // range and are ignored.
                if (index >= startIndex && index <= endIndex) {
                    int down = cellIndexAt(downX, downY);
                    if (index == down) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(firstDayMillis);
                        // Offset in calendar days, e.g. index 5 with startIndex 2 is
                        // firstDayMillis + 3 days.
                        calendar.add(Calendar.DATE, index - startIndex);
                        selectedMillis = calendar.getTimeInMillis();
                        invalidate();
                        if (dateSelectListener != null) {
                            dateSelectListener.onDateSelect(selectedMillis);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Redraws with the new selection without notifying the listener; the value must equal a day's
     * computed millis to highlight a cell.
     */
    public void setSelectTime(long millis) {
        selectedMillis = millis;
        invalidate();
    }

    /**
     * The column is clamped to 6 so a touch in the leftover pixels at the right edge hits the last
     * column. Example: with cellWidth 100 and itemHeight 40, the point (250, 90) is column 2, row
     * 2, index 16.
     */
    private int cellIndexAt(float x, float y) {
        return Math.min((int) x / cellWidth, 6) + (int) y / itemHeight * 7;
    }

    /**
     * The week view is always one line. Otherwise it is the row of endIndex plus one; for example,
     * a 31-day month starting on Sunday gives (6 + 30) / 7 + 1 = 6 lines.
     */
    public int getLineCount() {
        if (calendarType == 1) {
            return 1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(firstDayMillis);
        return (startIndex + calendar.getActualMaximum(Calendar.DATE) - 1) / 7 + 1;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * Receives the millis of the day that was tapped.
     */
    public interface DateSelectListener {

        void onDateSelect(long millis);
    }
}
