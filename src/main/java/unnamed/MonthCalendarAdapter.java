/*
 * Pages a calendar one month per page across a course's span. The constructor moves start and end
 * to their day start and lists each month start. Live pages are tracked, so a date tapped on any
 * page updates the selection on all of them and is passed to the outside callback.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.calendar.view.JpbCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthCalendarAdapter extends BasePagerAdapter {
    private List<Long> monthStarts;
    private List<View> pageViews;
    private long startTime;
    private long endTime;
    private long selectedTime;
    private View current;

    private ValueMapper<Long, Void> dateSelectCallback;

    public MonthCalendarAdapter(long startTime, long endTime, ValueMapper<Long, Void> dateSelectCallback) {
        this.pageViews = new ArrayList<>();
        this.startTime = DayTimeUtils.startOfDay(startTime);
        this.endTime = DayTimeUtils.startOfDay(endTime);
        this.dateSelectCallback = dateSelectCallback;
        buildMonthList();
    }

    /**
     * 生成课程时间内所有的月份的起始时间
     */
    private void buildMonthList() {
        this.monthStarts = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DayTimeUtils.startOfDay(startTime));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Start 15 March and end 2 May give 1 March, 1 April and 1 May, since 1 May is not after
        // the day start of 2 May.
        while(calendar.getTimeInMillis() <= endTime) {
            monthStarts.add(calendar.getTimeInMillis());
            calendar.add(Calendar.MONTH, 1);
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View pageView = inflater.inflate(R.layout.jpb_calendar_item, container, false);
        pageView.setId(position);
        TextView monthTextView = pageView.findViewById(R.id.month_text);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthStarts.get(position));
        int month = calendar.get(Calendar.MONTH);
        // Only January and December also show the year. Calendar months are zero-based, hence the
        // plus one.
        if (month == Calendar.JANUARY || month == Calendar.DECEMBER) {
            monthTextView.setText(String.format("%s年%s月", calendar.get(Calendar.YEAR), month + 1));
        } else {
            monthTextView.setText(String.format("%s月", month + 1));
        }
        JpbCalendarView calendarView = pageView.findViewById(R.id.month_calendar);
        calendarView.setup(calendar);
        calendarView.setLectureTime(startTime, endTime);
        // A new page takes the latest selected time, so pages made after a selection show it.
        calendarView.setSelectTime(selectedTime);
        calendarView.setDateSelectListener(this::onDateSelected);
        // A page stays in this list until destroyItem, so onDateSelected can reach every live
        // page.
        pageViews.add(pageView);
        container.addView(pageView);
        return pageView;
    }

    /**
     * 日期被选择后，更新所有已有月份的选择状态，并且触发外部的时间选择回调。
     */
    private void onDateSelected(long selectedTime) {
        this.selectedTime = selectedTime;
        if (null != this.dateSelectCallback) {
            // The callback runs before the pages update, and its return value is ignored.
            this.dateSelectCallback.apply(selectedTime);
        }
        for (View pageView : pageViews) {
            JpbCalendarView calendarView = pageView.findViewById(R.id.month_calendar);
            calendarView.setSelectTime(this.selectedTime);
        }
        EventTracker.logEvent(60010025);
    }

    public int findPositionForTime(long time) {
        // Scans back from the last month for the first one starting at or before the time. With
        // March, April and May, a mid-April time gives 1, a time before March gives 0, and one
        // after May gives 2.
        for (int i = monthStarts.size() - 1; i >= 0; i--) {
            if (monthStarts.get(i) <= time) {
                return i;
            }
        }
        return 0;
    }

    public void setSelectedTime(long selectedTime) {
        // Only the stored value changes; pages already made keep their selection until
        // onDateSelected.
        this.selectedTime = DayTimeUtils.startOfDay(selectedTime);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return monthStarts.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pageViews.remove(object);
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page the pager last made primary, returned by getCurrentView; it is null before the
        // first call.
        current = (View) object;
        super.setPrimaryItem(container, position, object);
    }

    public View getCurrentView() {
        return current;
    }
}
