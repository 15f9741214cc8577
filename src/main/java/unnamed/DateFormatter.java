/*
 * Static helpers that turn millisecond timestamps, plus one seconds count, into display strings
 * and day boundaries, using SimpleDateFormat and Calendar in the device's default time zone.
 * Compound formats reuse the simpler ones: formatDateWeekdayRange joins formatYearMonthDay,
 * getWeekdayName and formatTimeRange, and formatRelativeTime falls back to formatYearMonthDay and
 * formatTime.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter extends TimeFormatter2 {

    /**
     * @param gapMs duration in seconds
     * @return format: HH:mm:ss, or mm:ss under an hour
     */
    public static String formatDuration(long gapMs) {
        // For example, 3725 gives hour 1, minute 2 and second 5, so the result is "01:02:05"; 125
        // gives hour 0 and the short form "02:05".
        long hour = gapMs / 3600;
        long minute = gapMs % 3600 / 60;
        long second = gapMs % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }

    public static String formatMonthDay(long ms) {
        return new SimpleDateFormat("M月d日").format(new Date(ms));
    }

    public static String formatTimeRange(long startMs, long endMs) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return String.format("%s-%s", simpleDateFormat.format(new Date(startMs)), simpleDateFormat.format(new Date(endMs)));
    }

    public static String formatDateTimeRange(long startMs, long endMs) {
        // The start shows both date and time but the end shows only its time, so a range that
        // crosses midnight shows no end date.
        return new SimpleDateFormat("yyyy.MM.dd      HH:mm").format(new Date(startMs)) + " - " + new SimpleDateFormat("HH:mm").format(new Date(endMs));
    }

    public static String formatMonthDayTimeRange(long startTime, long endTime) {
        return new SimpleDateFormat("M月d日 HH:mm").format(new Date(startTime)) + "-" + new SimpleDateFormat("HH:mm").format(new Date(endTime));
    }

    public static String formatDateWeekdayRange(long startMs, long endMs) {
        return formatYearMonthDay(startMs) + "  " + getWeekdayName(startMs) + "  " + formatTimeRange(startMs, endMs);
    }

    public static String getWeekdayName(long ms) {
        String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // getDayOfWeekIndex returns 1 to 7 for Monday to Sunday, so subtracting 1 indexes this
        // array from 周一 to 周日.
        return weeks[getDayOfWeekIndex(ms) - 1];
    }

    public static String formatDateRange(long startMs, long endMs) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.M.d");
        return simpleDateFormat.format(new Date(startMs)) + " - " + simpleDateFormat.format(new Date(endMs));
    }

    public static String formatDate(long ms) {
        return new SimpleDateFormat("yyyy.M.d").format(new Date(ms));
    }

    public static String formatTime(long ms) {
        return new SimpleDateFormat("HH:mm").format(new Date(ms));
    }

    public static String formatElapsed(long ms) {
        // Only the largest nonzero unit is shown, and minutes are added only to hours. For
        // example, 3,900,000 ms is 3900 s, 65 min and 1 h, giving "1小时5分", while 90,000,000 ms
        // reaches 1 day and gives just "1天".
        long second = ms / 1000;
        long min = second / 60;
        long hour = min / 60;
        long day = hour / 24;
        String time;
        if (day > 0) {
            time = String.format("%d天", day);
        } else {
            if (hour > 0) {
                time = String.format("%d小时%d分", hour, min % 60);
            } else {
                if (min > 0) {
                    time = String.format("%d分", min);
                } else {
                    time = String.format("%d秒", second);
                }
            }
        }

        return time;
    }

    public static String formatYearMonthDay(long ms) {
        return new SimpleDateFormat("yyyy.M.d").format(new Date(ms));
    }

    public static String formatRelativeTime(long time) {

        String result;
        long now = System.currentTimeMillis();
        long gapMs = (long) 3600000;
        // Anything at most one hour old becomes "刚刚", and so does any future time, because the
        // difference is then negative.
        if (now - time <= gapMs) {
            result = "刚刚";
        } else {
            Calendar calendar = Calendar.getInstance();
            long hour = (long) calendar.get(Calendar.HOUR_OF_DAY);
            long minute = (long) calendar.get(Calendar.MINUTE);
            long second = (long) calendar.get(Calendar.SECOND);
            // dayMs is the time elapsed since local midnight, so each band below starts at a
            // midnight. At 10:00, dayMs is 36,000,000; a time from 20:00 yesterday is 50,400,000
            // ms back, which is past today's band but under dayMs plus one day, so it reads "昨天".
            long dayMs = (hour * 3600 + minute * 60 + second) * 1000 + calendar.get(Calendar.MILLISECOND);
            long myTimeInMillis = calendar.getTimeInMillis();
            if (myTimeInMillis - time < dayMs) {
                result = "今天" + "  " + formatTime(time);
            } else if (myTimeInMillis - time < (dayMs + 24 * 3600 * 1000)) {
                result = "昨天" + "  " + formatTime(time);
            } else if (myTimeInMillis - time < (dayMs + 2 * 24 * 3600 * 1000)) {
                result = "两天前" + "  " + formatTime(time);
            } else if (myTimeInMillis - time < (dayMs + 3 * 24 * 3600 * 1000)) {
                result = "三天前" + "  " + formatTime(time);
            } else {
                result = formatYearMonthDay(time) + "  " + formatTime(time);
            }
        }

        return result;
    }

    public static int getDayOfWeekIndex(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar counts Sunday as 1 through Saturday as 7; subtracting 1 and then mapping the
        // resulting 0 to 7 gives Monday 1 through Sunday 7.
        int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (i == 0) {
            i += 7;
        }

        return i < 0 ? 0 : i;
    }


    /**
     * The fields are reset in the default time zone, so the result is local midnight of the day
     * that contains time; endOfDay likewise gives 23:59:59.999 of that day.
     */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    public static long endOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

}
