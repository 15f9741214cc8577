/*
 * Formats millisecond timestamps into fixed date patterns and relative, readable labels, and tests
 * whether a time falls on today or yesterday in the device's default time zone. The formatters are
 * shared static instances, and isToday and isYesterday both rely on compareField to match year,
 * month and day of month.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static final SimpleDateFormat dottedDateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    private static int[] monthDayCodes = new int[]{
            119,
            218,
            320,
            419,
            520,
            621,
            722,
            822,
            922,
            1023,
            1122,
            1221
    };


    /**
     * Keeps the last two decimal digits; for example, 1023 becomes 23.
     */
    public static int lastTwoDigits(int time) {
        return time % 100;
    }

    /**
     * Packs the current local date as year*10000 + month*100 + day, with the zero-based Calendar
     * month shifted by one. March 5 gives year*10000 + 305, and later days compare larger as
     * integers.
     */
    public static int getTodayInt() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) * 10000+
                    (cal.get(Calendar.MONTH) + 1) * 100 +
                    cal.get(Calendar.DATE);
    }

    /** e.g. "2014年03月05日". */
    public static String chineseDate(long time) {
        return chineseDateFormat.format(new Date(time));
    }

    /** When a report was made, e.g. "03-05 12:30". */
    public static String reportTime(long time) {
        return monthDayTimeFormat.format(new Date(time));
    }

    public static String formatChineseDateTime(long time) {
        return chineseDateTimeFormat.format(new Date(time));
    }

    public static String formatDottedDateTime(long time) {
        return dottedDateTimeFormat.format(new Date(time));
    }


    /**
     * Times in the future fall back to the full date and time. Under a minute shows seconds, so
     * 45300 ms ago gives "45秒前"; under an hour shows whole minutes, so 150000 ms gives "2分钟前".
     * Older times on today or yesterday show the clock time after a label.
     */
    public static String formatRelativeTime(long time) {
        long intervalMs = System.currentTimeMillis() - time;
        if (intervalMs < 0) {
            return dateTimeFormat.format(new Date(time));
        }
        else if (intervalMs < 60*1000) {
            return intervalMs / 1000 + "秒前";
        }
        else if (intervalMs < 60*60*1000)  {
            return intervalMs / (1000 * 60) + "分钟前";
        }
        else if (isToday(time)) {
            return "今天 " + timeFormat.format(new Date(time));
        }
        else if (isYesterday(time)) {
            return "昨天 " + timeFormat.format(new Date(time));
        }
        else {
            return dateTimeFormat.format(new Date(time));
        }
    }

    public static boolean isToday(long time) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        return compareField(targetTime, today, Calendar.YEAR) == 0 &&
               compareField(targetTime, today, Calendar.MONTH) == 0 &&
               compareField(targetTime, today, Calendar.DATE)  == 0;
    }

    public static boolean isYesterday(long time) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        // Subtracting one day through Calendar rolls the month and year over, so on the first day
        // of a month the comparison targets the last day of the previous month.
        today.add(Calendar.DATE, -1);
        // The year, month and day of month must all match the day before today.
        return compareField(targetTime, today, Calendar.YEAR) == 0 &&
                compareField(targetTime, today, Calendar.MONTH) == 0 &&
                compareField(targetTime, today, Calendar.DATE)  == 0;
    }

    /**
     * Returns the difference of the two field values, so zero means they are equal.
     */
    private static int compareField(Calendar time1, Calendar time2, int field) {
        return time1.get(field) - time2.get(field);
    }
}
