/*
 * Formats and compares millisecond timestamps with SimpleDateFormat, using the default time zone
 * and locale.
 */
package unnamed;

import java.text.SimpleDateFormat;

public class MsfdDateFormatUtils {
    public static String formatTimeRange(long beginTimeMills, long endTimeMills) {
        // Shows only the start's date, then two spaces and the start and end clock times, in the
        // shape yyyy-MM-dd  HH:mm-HH:mm; the end's date is never printed.
        return new SimpleDateFormat("yyyy-MM-dd").format(beginTimeMills) + "  " +
                new SimpleDateFormat("HH:mm").format(beginTimeMills) + "-" +
                new SimpleDateFormat("HH:mm").format(endTimeMills);
    }

    public static boolean isSameDay(long time1, long time2) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Compares yyyyMMdd strings, so two instants match when they fall on the same calendar day
        // in the default time zone.
        return formatter.format(time1).equals(formatter.format(time2));
    }
}
