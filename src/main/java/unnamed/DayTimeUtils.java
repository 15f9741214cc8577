package unnamed;

/**
 * Day bounds in local time: the first and the last millisecond of the day holding a given time.
 */
public class DayTimeUtils {

    public static long startOfDay(long timeMillis) {
        return DayStartUtils.getDayStart(timeMillis);
    }

    public static long endOfDay(long timeMillis) {
        return startOfDay(timeMillis) + 24L * 60 * 60 * 1000 - 1;
    }
}
