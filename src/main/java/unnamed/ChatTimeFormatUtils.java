/*
 * Turns timestamps and durations into display strings. formatChatTime takes seconds and picks a
 * pattern by comparing the time against local midnight boundaries. Its year, month, day and
 * yesterday labels come from the resources of ImLoginManager's activity, so an activity must be
 * available. The other date helpers take milliseconds and use the default time zone.
 * formatDuration and formatMinutes break millisecond spans down by integer division.
 */
package unnamed;

import com.vallenix.android.im.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatTimeFormatUtils {

    /**
     * 格式化聊天时间：
     * <p>
     * - 不早于当前时间：yyyy年MM月dd日
     * - 今天：HH:mm
     * - 昨天：昨天 HH:mm
     * - 今年内：M月d日 HH:mm
     * - 今年之前：yyyy年MM月dd日 HH:mm
     *
     * @param time 秒
     */
    public static String formatChatTime(long time) {
        // Zero is treated as no time and produces an empty string.
        if (time == 0) {
            return "";
        }
        // 聊天信息的时间
        Calendar msgTime = Calendar.getInstance();
        // The input is in seconds, so it is multiplied by 1000 before being set.
        msgTime.setTimeInMillis(time * 1000);
        Date date = msgTime.getTime();
        // 今天
        Calendar nowTime = Calendar.getInstance();

        SimpleDateFormat format;
        // 消息不早于现在
        if (!nowTime.after(msgTime)) {
            // Reached when the message time equals now or comes after it; only the date is shown,
            // with no time of day.
            format = new SimpleDateFormat("yyyy" + ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_year) + "MM" + ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_month) + "dd" +ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_day));
            return format.format(date);
        }
        // 今天(0点)
        nowTime.set(Calendar.HOUR_OF_DAY, 0);
        // Together with the hour reset above, this truncates now to today's midnight. nowTime is
        // then reused as a moving boundary: today's midnight, then yesterday's midnight, then
        // January 1 of this year.
        nowTime.set(Calendar.MINUTE, 0);
        nowTime.set(Calendar.SECOND, 0);
        nowTime.set(Calendar.MILLISECOND, 0);
        // before() is strict, so a message at exactly 00:00:00.000 today fails this check and is
        // shown as yesterday 00:00.
        if (nowTime.before(msgTime)) {
            format = new SimpleDateFormat("HH:mm");
            return format.format(date);
        }

        //计算一天前
        nowTime.add(Calendar.DATE, -1);
        if (nowTime.before(msgTime)) {//昨天
            format = new SimpleDateFormat("HH:mm");
            return ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_yesterday) + " " + format.format(date);
        }
        //今年内
        nowTime.add(Calendar.DATE, 1);
        // The day was added back just above, before day and month are reset. Without it, on
        // January 1 the boundary would become January 1 of the previous year.
        nowTime.set(Calendar.DATE, 1);
        nowTime.set(Calendar.MONTH, 0);
        if (nowTime.before(msgTime)) {
            format = new SimpleDateFormat("M" +ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_month)+ "d" + ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_day)+ " HH:mm");
            return format.format(date);
        }
        //今年之前
        format = new SimpleDateFormat("yyyy" + ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_year) + "MM" +ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_month)+ "dd" +ImLoginManager.getInstance().getActivity().getResources().getString(R.string.time_day)+ " HH:mm");
        return format.format(date);
    }

    public static String formatYear(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatDotDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.M.d");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatMonthDay(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M.d");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatHourMinute(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Same year and same day gives HH:mm, same year on another day gives M.d, and any other year
     * gives yyyy.M.d. The year and day are compared as formatted strings rather than as calendar
     * fields.
     */
    public static String formatSmartTime(long time) {
        String ret;
        if (formatYear(time).equals(formatYear(System.currentTimeMillis()))) {
            if (formatDotDate(time).equals(formatDotDate(System.currentTimeMillis()))) {
                ret = formatHourMinute(time);
            } else {
                ret = formatMonthDay(time);
            }
        } else {
            ret = formatDotDate(time);
        }
        return ret;
    }

    /**
     * 格式化时长，毫秒 to 例如 1天5小时 或者 20小时53分
     *
     * @param time 毫秒
     */
    public static String formatDuration(long time) {
        // Each step truncates, so 90061000 ms becomes 90061 s, 1501 min, 25 h and 1 day, giving
        // 1天1小时; leftover minutes are dropped once days are shown.
        long seconds = time / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        String ret;
        if (days > 0) {
            long hoursAddition = hours % 24;
            if (hoursAddition == 0) {
                ret = String.format("%d天", days);
            } else {
                ret = String.format("%d天%d小时", days, hoursAddition);
            }
        } else if (hours > 0) {
            long minutesAddition = minutes % 60;
            if (minutesAddition == 0) {
                ret = String.format("%d小时", hours);
            } else {
                ret = String.format("%d小时%d分", hours, minutesAddition);
            }
        } else if (minutes > 0) {
            ret = String.format("%d分", minutes);
        } else {
            // Anything under a minute ends up here, so 0 ms gives 0秒.
            ret = String.format("%d秒", seconds);
        }
        return ret;
    }

    /**
     * 单位换为分钟
     */
    public static String formatMinutes(long millis) {
        // Truncates to whole minutes, so 119999 ms gives 1min.
        return String.format("%dmin", millis / (1000*60));
    }
}
