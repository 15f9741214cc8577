/*
 * Formats two millisecond timestamps as dotted dates in the device's time zone, joined by " - ";
 * start and end on the same day give the same date twice.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A day range as "yyyy.MM.dd - yyyy.MM.dd".
 */
public class DateRangeFormatter {

    public static String format(long startTime, long endTime) {
        // A new formatter is made each call, so no SimpleDateFormat is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return String.format("%s - %s", format.format(new Date(startTime)), format.format(new Date(endTime)));
    }
}
