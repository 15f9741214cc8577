/*
 * Formats notification timestamps with SimpleDateFormat in the default time zone. formatSmartTime
 * picks one of three formats by comparing the time with the current clock, using TimeFormatter5's
 * same-day and same-year checks.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationTimeFormatUtils {
    public static String formatHourMinute(long timeMillis) {
        // 24-hour clock with leading zeros, for example 14:05 or 09:30.
        return new SimpleDateFormat("HH:mm").format(timeMillis);
    }

    public static String formatFullDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(timeMillis);
    }

    public static String formatMonthDay(long timeMillis) {
        // Month and day have no leading zeros here, unlike the full format.
        return new SimpleDateFormat("M月d日").format(new Date(timeMillis));
    }

    public static String formatSmartTime(long millis) {
        long now = System.currentTimeMillis();
        // Compares against the device clock at call time: the same day gives only the time, the
        // same year adds the month and day, and anything else gets the full date with the year.
        if (TimeFormatter5.isSameDay(now, millis)) {
            return formatHourMinute(millis);
        } else if (TimeFormatter5.isSameYear(now, millis)) {
            return formatMonthDay(millis) + " " + formatHourMinute(millis);
        } else {
            return formatFullDateTime(millis);
        }
    }


}
