package unnamed;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

/**
 * Gives a an empty body, so subclasses need not override it.
 */
public abstract class CalendarSelectListener implements CalendarView.e {
    @Override
    public void a(Calendar calendar) {

    }

}
