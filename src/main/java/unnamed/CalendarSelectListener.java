package unnamed;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

/**
 * Gives onCalendarOutOfRange an empty body, so subclasses need not override it.
 */
public abstract class CalendarSelectListener implements CalendarView.OnCalendarSelectListener {
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

}
