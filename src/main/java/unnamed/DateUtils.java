/*
 * Static helpers that turn epoch-millisecond values into display strings (dates, a
 * date-weekday-time range, durations and countdowns), using the default time zone through
 * SimpleDateFormat and Calendar.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils extends TimeFormatter2 {

    public static String formatDateTime(long timestamp) {
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.M.d HH:mm");
        return dateFormat2.format(new Date(timestamp));
    }

    public static String formatTimeRange(long begin, long end) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
        // Gives e.g. "3月5日 · 周二 · 09:00-10:30"; the date and weekday come from begin alone.
        return String.format("%s · %s · %s-%s", dateFormat.format(new Date(begin)),
                weekdayName(begin), dateFormat2.format(begin), dateFormat2.format(end));
    }


    public static String weekdayName(long timestamp) {
        String[] dayNames = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // dayOfWeekIndex returns 1 for Monday through 7 for Sunday, so subtracting 1 indexes
        // dayNames.
        return dayNames[dayOfWeekIndex(timestamp) - 1];
    }

    public static String formatDuration(long duration) {
        // Whole minutes only, remainder dropped: 3,725,000 ms is 62 min, hour 1, giving "1h2min";
        // 59,999 ms gives "0min".
        long totalMin = duration / 60000;
        long hour = totalMin / 60;
        if (hour > 0) {
            return String.format("%sh%smin", hour, totalMin % 60);
        } else {
            return String.format("%smin", totalMin % 60);
        }
    }

    /** A countdown's minutes and seconds, e.g. 95,000 ms gives "01:35". */
    public static String formatCountdown(long remain) {
        long seconds = remain / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int dayOfWeekIndex(long timestamp) {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers Sunday 1 and Saturday 7; shifting down one and moving Sunday from 0 to
        // 7 yields Monday=1 … Sunday=7.
        int n = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (n == 0) {
            n += 7;
        }
        if (n < 0)
            n = 0;
        return n;
    }

    public static String formatDate(long time) {
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.M.d");
        return dateFormat2.format(new Date(time));
    }

}
