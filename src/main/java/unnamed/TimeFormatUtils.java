/*
 * Formats epoch milliseconds and durations as display text. The formatters use the default locale
 * and time zone and are created on each call. formatDateRange prints only the end's time of day,
 * so an end on another date shows no date. formatDuration treats its input as seconds, clamps
 * negatives to 0 and shows whole minutes from 60 up, e.g. 125 gives 2 with the minutes suffix.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils extends DateUtils {

    public static String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d HH:mm");
        return format.format(new Date(time));
    }

    public static String formatDateRange(long startTime, long endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d HH:mm");
        SimpleDateFormat formatEnd = new SimpleDateFormat("HH:mm");
        return format.format(new Date(startTime)) + "-" + formatEnd.format(new Date(endTime));
    }

    public static String formatDuration(long duration) {
        duration = duration < 0 ? 0 : duration;
        if (duration < 60) {
            return String.format("%s秒", duration);
        }
        return String.format("%s分钟", duration / 60);
    }

}
