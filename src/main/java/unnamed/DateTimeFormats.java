/*
 * Formats millisecond timestamps as dates or date-times, and durations as hours and minutes; each
 * call makes its own formatter.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeFormats {

    public static String formatDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return format.format(new Date(timestamp));
    }

    public static String formatDuration(long millis) {
        final long duration = millis;
        // For example, 5,400,000 ms gives hour 1 and minute 30, so "1h30". Seconds are dropped and
        // hours are not padded.
        final long hour = duration / (1000 * 60 * 60);
        final long minute = duration % (1000 * 60 * 60) / (1000 * 60);
        return String.format("%dh%02d", hour, minute);
    }
}
