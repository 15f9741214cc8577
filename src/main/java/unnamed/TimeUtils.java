package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock and date text of the live and replay screens. Durations are in seconds, times in epoch
 * milliseconds.
 */
public class TimeUtils {

    /** "mm:ss", or "h:mm:ss" from one hour up, e.g. 75 gives "01:15" and 3675 gives "1:01:15". */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** The play position or length of a replay, as {@link #formatDuration(long)}. */
    public static String formatPlayTime(long seconds) {
        return formatDuration(seconds);
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMs));
    }

    /** "HH:mm". */
    public static String formatTime(long timeMs) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMs));
    }

    /** The start's day and both clock times, e.g. "2024-03-05 19:00-20:30". */
    public static String formatTimeRange(long startMs, long endMs) {
        return formatDate(startMs) + " " + formatTime(startMs) + "-" + formatTime(endMs);
    }

    /** The class period, as {@link #formatTimeRange(long, long)}. */
    public static String formatPeriod(long startMs, long endMs) {
        return formatTimeRange(startMs, endMs);
    }
}
