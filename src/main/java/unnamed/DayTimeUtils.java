package unnamed;

import java.util.Calendar;

/**
 * Day bounds in local time: the first and the last millisecond of the day holding a given time.
 */
public class DayTimeUtils {

    public static long startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long endOfDay(long timeMillis) {
        return startOfDay(timeMillis) + 24L * 60 * 60 * 1000 - 1;
    }
}
