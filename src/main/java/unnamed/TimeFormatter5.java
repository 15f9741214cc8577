package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time texts. Counters come in two units: an int is whole seconds and a long with a boolean (or
 * formatDuration) is milliseconds; they show "mm:ss", or "HH:mm:ss" from one hour on (always with
 * showHour). A plain long is a moment in time (epoch milliseconds).
 */
public class TimeFormatter5 {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Counter of whole seconds: 75 gives "01:15", 3725 gives "01:02:05". */
    public static String format(int seconds) {
        return formatDuration(seconds * 1000L);
    }

    /** A moment as "yyyy-MM-dd HH:mm". */
    public static String format(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }

    public static String format(long millis, boolean showHour) {
        return formatDuration(millis, showHour);
    }

    public static String formatSeconds(int seconds) {
        return format(seconds);
    }

    public static String formatDuration(long millis) {
        return formatDuration(millis, false);
    }

    /** Negative spans count as zero. */
    public static String formatDuration(long millis, boolean showHour) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (showHour || hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Time spent since a moment, always with hours: 90000 ms gives "00:01:30". */
    public static String formatElapsed(long millis) {
        return formatDuration(millis, true);
    }

    /** Counter of whole seconds. */
    public static String formatTime(int seconds) {
        return format(seconds);
    }

    /** The clock time of a moment, "HH:mm". */
    public static String formatTime(long time) {
        return format(time, "HH:mm");
    }

    public static String formatDate(long time) {
        return format(time, "yyyy.MM.dd");
    }

    public static String formatDay(long time) {
        return format(time, "M月d日");
    }

    public static String formatDateTime(long time) {
        return format(time, "yyyy.MM.dd HH:mm");
    }

    /** Whole days in a span of milliseconds, rounded up: 1.5 days gives 2. */
    public static long formatDays(long millis) {
        return (millis + DAY_MILLIS - 1) / DAY_MILLIS;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = calendar(time1);
        Calendar c2 = calendar(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(long time1, long time2) {
        return calendar(time1).get(Calendar.YEAR) == calendar(time2).get(Calendar.YEAR);
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
