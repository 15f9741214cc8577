package unnamed;

import java.util.Calendar;

/**
 * Day starts in local time.
 */
public class DayStartUtils {

    /** The start of the day holding millis. */
    public static long getDayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The start of the day holding millis. */
    public static long getDayTime(long millis) {
        return getDayStart(millis);
    }

    public static long getTodayStart() {
        return getDayStart(System.currentTimeMillis());
    }

    public static long getCurrentDayTime() {
        return getTodayStart();
    }
}
