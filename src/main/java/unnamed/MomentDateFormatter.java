/*
 * Formats timestamps for display as a clock time, a day, both together, a relative age or a
 * today-aware short form, all in the device's time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MomentDateFormatter extends TimeFormatter2 {

    public static String formatTime(long timestamp) {
        return new SimpleDateFormat("HH:mm").format(new Date(timestamp));
    }

    public static String formatDay(long timestamp) {
        return new SimpleDateFormat("yyyy.M.d").format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        return formatDay(timestamp) + " " + formatTime(timestamp);
    }

    public static String formatRelativeTime(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        // Timestamps in the future give a negative diff and also take this first branch.
        if (diff < 60000) {
            return "\u521a\u521a";
        }
        if (diff < 3600000) {
            // Integer division floors the count: 150000 ms gives 2, followed by the fixed suffix.
            return (diff / 60000) + "\u5206\u949f\u524d";
        }
        if (diff < 86400000) {
            return (diff / 3600000) + "\u5c0f\u65f6\u524d";
        }
        return formatDateTime(timestamp);
    }

    public static String formatSmartTime(long timestamp) {
        // A timestamp from today shows hours and minutes; any other day shows only month and day.
        if (DateFormatUtils.isToday(timestamp)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
        }
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(timestamp));
    }
}
