/*
 * Formats a start and an end timestamp in milliseconds as a dotted date range, optionally followed
 * by a subtitle.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateRangeUtils {
    public DateRangeUtils() {
    }

    public static CharSequence formatDateRangeWithSubtitle(long startTime, long endTime, String subtitle) {
        String suffix = formatDateRange(startTime, endTime);
        // A null or empty subtitle returns only the range; otherwise the subtitle follows after "
        // · ".
        return (CharSequence)(TextUtils.isEmpty(subtitle) ? suffix : String.format("%s · %s", suffix, subtitle));
    }

    public static String formatDateRange(long startTime, long endTime) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // pattern leaves month and day unpadded and uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d");
        return format.format(new Date(startTime)) + " - " + format.format(new Date(endTime));
    }
}
