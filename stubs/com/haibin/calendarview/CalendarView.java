// Stands in for com.haibin.calendarview.CalendarView (CalendarView 3.x, not served): a month calendar paged by month, with marked (scheme) days and a selected day.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    /**
     * This stub keeps no date range, so onCalendarOutOfRange is never called. The library calls it
     * when the picked day lies outside its minimum and maximum dates.
     */
    public interface OnCalendarSelectListener {
        /** A day outside the calendar's range was picked. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was selected, by a tap (isClick) or by the calendar itself. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final MonthViewPager monthViewPager;
    /** The MonthView subclass named by the layout's month_view attribute. */
    private Class<?> monthViewClass;
    private final Map<String, Calendar> schemeDates = new HashMap<>();
    private Calendar selectedCalendar;
    private int curYear;
    private int curMonth;
    private OnCalendarSelectListener calendarSelectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthView = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view");
        if (monthView != null) {
            try {
                monthViewClass = Class.forName(monthView);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("No month view class " + monthView, e);
            }
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        selectedCalendar = day(curYear, curMonth, today.get(java.util.Calendar.DAY_OF_MONTH));

        monthViewPager = new MonthViewPager(context, this);
        addView(monthViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthViewPager.setCurrentItem(MonthViewPager.positionOf(curYear, curMonth), false);
        monthViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthSelected(MonthViewPager.yearOf(position), MonthViewPager.monthOf(position));
            }
        });
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        java.util.Calendar today = java.util.Calendar.getInstance();
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(year == today.get(java.util.Calendar.YEAR)
                && month == today.get(java.util.Calendar.MONTH) + 1
                && day == today.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    MonthView createMonthView() {
        if (monthViewClass == null) {
            return new DefaultMonthView(getContext());
        }
        try {
            return (MonthView) monthViewClass.getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create month view " + monthViewClass, e);
        }
    }

    Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    Calendar getScheme(Calendar calendar) {
        return schemeDates.get(calendar.toString());
    }

    /** Moving to another month selects its first day, unless the selected day is in it already. */
    private void onMonthSelected(int year, int month) {
        curYear = year;
        curMonth = month;
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (selectedCalendar.getYear() != year || selectedCalendar.getMonth() != month) {
            select(day(year, month, 1), false);
        }
    }

    void onDayClicked(Calendar calendar) {
        if (!calendar.isCurrentMonth()) {
            // A day of a neighbouring month turns the page to that month.
            selectedCalendar = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            monthViewPager.setCurrentItem(MonthViewPager.positionOf(calendar.getYear(), calendar.getMonth()), true);
        }
        select(calendar, true);
    }

    private void select(Calendar calendar, boolean isClick) {
        selectedCalendar = calendar;
        monthViewPager.invalidateMonthViews();
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    /**
     * Here getCurYear and getCurMonth give the month that is shown. The library's getCurYear and
     * getCurMonth give today's year and month, whatever page is shown.
     */
    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public MonthViewPager getMonthViewPager() {
        return monthViewPager;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.calendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /** Marks the days of the map, keyed by each day's toString(); it replaces the earlier marks. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemeDates.clear();
        if (schemeDates != null) {
            this.schemeDates.putAll(schemeDates);
        }
        monthViewPager.invalidateMonthViews();
    }

    /** The cells of the month shown, the neighbouring months' days around it included. */
    public List<Calendar> getCurrentMonthCalendars() {
        int position = MonthViewPager.positionOf(curYear, curMonth);
        MonthView view = monthViewPager.findMonthView(position);
        if (view == null) {
            view = createMonthView();
            view.setup(this, curYear, curMonth);
        }
        return new ArrayList<>(view.getItems());
    }

    /** Shows the day's month and selects the day. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = day(year, month, day);
        selectedCalendar = calendar;
        int position = MonthViewPager.positionOf(year, month);
        if (monthViewPager.getCurrentItem() != position) {
            monthViewPager.setCurrentItem(position, false);
        }
        select(calendar, false);
    }

    public void scrollToPre() {
        monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() - 1, true);
    }

    public void scrollToNext() {
        monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + 1, true);
    }

    /** Draws a day as its number, circled when selected, on a dot when it has a scheme. */
    private static class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, mSelectedPaint);
            return false;
        }

        @Override
        protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.85f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            android.graphics.Paint paint = isSelected ? mSelectTextPaint
                    : calendar.isCurrentDay() ? mCurDayTextPaint
                    : calendar.isCurrentMonth() ? (hasScheme ? mSchemeTextPaint : mCurMonthTextPaint)
                    : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
        }
    }
}
