package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times of millisecond timestamps as the screens show them, in the device's time zone.
 */
public class DateFormatUtils4 {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String format(Date date, DateFormat format) {
        return format.format(date);
    }

    public static String format(long millis, DateFormat format) {
        return format(new Date(millis), format);
    }

    /** Date and time to the minute, e.g. "2020-05-01 09:30". */
    public static String format(long millis) {
        return format(millis, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    /** The date, e.g. "2020-05-01". */
    public static String formatDate(long millis) {
        return format(millis, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }

    /** The time of day, e.g. "09:30". */
    public static String formatTime(long millis) {
        return format(millis, new SimpleDateFormat("HH:mm", Locale.getDefault()));
    }

    /** The day of the week, e.g. "周一". */
    public static String weekName(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekday(long millis) {
        return weekName(millis);
    }

    /** Whether the time falls on the current day. */
    public static boolean isToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
