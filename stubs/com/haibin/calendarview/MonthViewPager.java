// Stands in for com.haibin.calendarview.MonthViewPager (CalendarView 3.x, not served): pages through the months of a CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MonthViewPager extends ViewPager {

    /** Months from January 1900 to December 2099. */
    static final int MIN_YEAR = 1900;
    /**
     * The 200-year span is fixed in this stub, while CalendarView lets the range of months be set,
     * for example with setRange.
     */
    static final int PAGE_COUNT = 200 * 12;

    private final CalendarView calendarView;

    MonthViewPager(Context context, CalendarView calendarView) {
        super(context);
        this.calendarView = calendarView;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView view = MonthViewPager.this.calendarView.createMonthView();
                view.setup(MonthViewPager.this.calendarView, yearOf(position), monthOf(position));
                view.setTag(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    static int positionOf(int year, int month) {
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    static int yearOf(int position) {
        return MIN_YEAR + position / 12;
    }

    static int monthOf(int position) {
        return position % 12 + 1;
    }

    MonthView findMonthView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MonthView && Integer.valueOf(position).equals(child.getTag())) {
                return (MonthView) child;
            }
        }
        return null;
    }

    void invalidateMonthViews() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As tall as the current month's rows, also before its page is added (the first measure).
        MonthView month = findMonthView(getCurrentItem());
        if (month == null) {
            month = calendarView.createMonthView();
        }
        int height = month.mLineCount * month.mItemHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
