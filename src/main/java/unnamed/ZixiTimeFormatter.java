/*
 * Static helpers that turn epoch-millisecond timestamps and durations into display strings. The
 * timestamp helpers create a new SimpleDateFormat on each call, so they use the default locale and
 * time zone. The duration helpers use plain arithmetic. Units differ between them:
 * formatDurationHourMin and formatElapsedClock take milliseconds, while formatDurationWithUnits
 * takes minutes.
 */
package unnamed;

import com.vallenix.android.zixi.common.data.ZixiDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZixiTimeFormatter {

    public static String formatDetailTime(ZixiDetail detail) {
        ZixiDetail.ZixiTemplateInfo info = detail.templateInfo;
        // A same-day range prints the date once with two clock times. Otherwise both ends are full
        // date-times joined by a dash.
        if (TimeFormatter5.isSameDay(info.startTime, info.endTime)) {
            return formatDateTimeRange(info.startTime, info.endTime);
        } else {
            String start = TimeFormatter5.formatDateTime(info.startTime);
            String end = TimeFormatter5.formatDateTime(info.endTime);
            return String.format("%s-%s", start, end);
        }
    }

    public static String formatDateTimeRange(long startTime, long endTime) {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(startTime);
        String start = new SimpleDateFormat("HH:mm").format(startTime);
        String end = new SimpleDateFormat("HH:mm").format(endTime);
        // Two spaces separate the date from the time range.
        return date + "  " + start + "-" + end;
    }

    public static String formatDateRangeShort(long startTime, long endTime) {
        String start = new SimpleDateFormat("MM月dd日 HH:mm").format(startTime);
        // This pattern starts with a literal dash, so joining the two parts gives "MM月dd日
        // HH:mm-HH:mm".
        String end = new SimpleDateFormat("-HH:mm").format(endTime);
        return start + end ;
    }

    public static String formatTimeRange(long startTime, long endTime) {
        String start = new SimpleDateFormat("HH:mm").format(startTime);
        String end = new SimpleDateFormat("HH:mm").format(endTime);
        return start + "-" + end;
    }

    public static String formatClockTime(long milliseconds) {
        return new SimpleDateFormat("HH:mm").format(milliseconds);
    }

    public static String formatDurationHourMin(long duration) {
        // Truncates to whole minutes. For example, 5,400,000 ms is 90 minutes and gives "1h30m",
        // 3,600,000 gives "1h", and 59,999 gives "0min".
        int minutes = (int) (duration / (60 * 1000L));
        int hours = minutes / 60;
        minutes %= 60;
        if (hours > 0 && minutes > 0) {
            return String.format("%sh%sm", hours, minutes);
        } else if (hours > 0) {
            return String.format("%sh", hours);
        } else {
            return String.format("%smin", minutes);
        }
    }


    /**
     * Hours are not zero-padded. For example, 3,725,000 ms is 3725 s and gives "1:02:05", while
     * 125,000 ms gives "02:05".
     */
    public static String formatElapsedClock(long duration) {
        long second = duration / 1000L;
        long minute = second / 60;
        second = second % 60;
        int hour = (int) (minute / 60);
        minute = minute % 60;
        if (hour > 0) {
            return String.format("%s:%02d:%02d", hour, (int) minute, (int) second);
        } else {
            return String.format("%02d:%02d", (int) minute, (int) second);
        }
    }

    public static String formatMonthDay(long milliseconds) {
        return new SimpleDateFormat("M月d日").format(new Date(milliseconds));
    }

    public static CharSequence formatDurationChinese(long duration) {
        return formatDurationWithUnits(duration, "小时", "分钟");
    }

    /**
     * duration is in minutes. With the Chinese units, 90 gives "1小时30分钟", 120 gives "2小时", 45
     * gives "45分钟" and 0 gives "0分钟".
     */
    public static CharSequence formatDurationWithUnits(long duration, String hourUnit, String minuteUnit) {
        long minute = duration % 60;
        long hour = duration / 60;

        StringBuilder result = new StringBuilder();
        if (hour > 0) {
            result.append(hour);
            result.append(hourUnit);
        }
        if (hour == 0 || minute > 0) {
            result.append(minute);
            result.append(minuteUnit);
        }
        return result.toString();
    }

    /**
     * The date part runs from the start day to the end day. Both clock times are offsets added to
     * startTime; for example, offsets of 9 h and 17 h print 09:00-17:00 when startTime is local
     * midnight.
     */
    public static String formatDateSpan(long startTime, long endTime, long openStartTime, long openEndTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        return String.format("%s-%s %s-%s", dateFormat.format(new Date(startTime)), dateFormat.format(new Date(endTime)), timeFormat.format(startTime + openStartTime), timeFormat.format(startTime + openEndTime));
    }
}
