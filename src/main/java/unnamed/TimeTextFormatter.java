/*
 * Builds quest time texts: relative day labels measured from local midnight, open-period ranges,
 * trimmed decimals, integer dates and hh:mm:ss durations. It also picks a quest's active or next
 * open period.
 */
package unnamed;

import com.vallenix.android.module.pk.quest.home.QuestState;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 格式化日期、时间，并且组装到文本中
 */
public class TimeTextFormatter {

    /**
     * 构建开启时间的显示文本
     */
    public static CharSequence buildOpenTimeText(String prefix, List<QuestState.OpenTime> openTimes) {
        // A null or empty list returns just the prefix. Otherwise the day label comes only from
        // the first period, followed by each period as "HH:mm-HH:mm" separated by spaces. For
        // example, one period tomorrow from 9:00 to 10:00 gives prefix + "明天09:00-10:00".
        StringBuilder sb = new StringBuilder(prefix);
        if (CollectionUtils2.isEmpty(openTimes)) {
            return sb;
        }
        // 开启日期文本
        sb.append(formatDateLabel(openTimes.get(0).getStartTime()));
        // 时间段列表
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (QuestState.OpenTime openTime : openTimes) {
            sb.append(sdf.format(new Date(openTime.getStartTime())));
            sb.append("-");
            sb.append(sdf.format(new Date(openTime.getEndTime())));
            sb.append(" ");
        }
        // trim removes the trailing space after the last period, and any leading spaces in the
        // prefix.
        return sb.toString().trim();
    }

    /**
     * 格式化日期的文本表示
     */
    public static String formatDateLabel(long timestamp) {
        // Today's midnight in the default time zone is the reference point, and each branch
        // compares against whole days from it.
        Calendar cal = Calendar.getInstance();
        // 清空“时:分:秒”
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long calTimestamp = cal.getTimeInMillis();
        // 后天之后
        if (timestamp >= calTimestamp + TimeUnit.DAYS.toMillis(3)) {
            return new SimpleDateFormat("M月d日").format(new Date(timestamp));
        }
        // 后天
        if (timestamp >= calTimestamp + TimeUnit.DAYS.toMillis(1) * 2) {
            return "后天";
        }
        // 明天
        if (timestamp >= calTimestamp + TimeUnit.DAYS.toMillis(1)) {
            return "明天";
        }
        // 今天
        if (timestamp >= calTimestamp) {
            return "今天";
        }
        // 昨天
        if (timestamp > (calTimestamp - TimeUnit.DAYS.toMillis(1))) {
            return "昨天";
        }
        // 更早的日期返回具体日期
        return new SimpleDateFormat("M月d日").format(new Date(timestamp));
    }

    /**
     * 格式化小数, 返回的文本去掉末尾的0，小数点后最多2位
     */
    public static CharSequence formatDecimal(float value) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 2.50 gives "2.5" and 3.0
        // gives "3". The default locale's decimal separator is used.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(value);
    }

    /**
     * eg. {@code formatDateNumber(20180613, "/")}
     * return "2018/6/13"
     * @param yyyyMMdd 年(4位)月(2位)日(2位)
     * @param joinText 分隔符
     */
    public static CharSequence formatDateNumber(int yyyyMMdd, CharSequence joinText) {
        // Integer division splits the digits: 12340506 / 10000 = 1234, / 100 % 100 = 5 and % 100 =
        // 6, giving "1234/5/6" with no padding.
        return new StringBuilder()
                .append(yyyyMMdd / 10000)
                .append(joinText)
                .append(yyyyMMdd / 100 % 100)
                .append(joinText)
                .append(yyyyMMdd % 100);
    }

    /**
     * 格式化时间间隔, 只处理小时、分钟、秒
     * eg. 0.5小时 返回 "00:30:00"
     * @param milliSeconds 毫秒
     */
    public static CharSequence formatDuration(long milliSeconds) {
        // Hours are not wrapped at 24, so 90000000 ms gives "25:00:00". Minutes wrap at 60, and
        // leftover milliseconds are dropped.
        return new StringBuilder()
                .append(twoDigits(milliSeconds / TimeUnit.HOURS.toMillis(1)))
                .append(":")
                .append(twoDigits(milliSeconds / TimeUnit.MINUTES.toMillis(1) % TimeUnit.HOURS.toMinutes(1)))
                .append(":")
                .append(twoDigits(milliSeconds % TimeUnit.MINUTES.toMillis(1) / TimeUnit.SECONDS.toMillis(1)));
    }

    private static CharSequence twoDigits(long time) {
        return String.format(Locale.getDefault(), "%02d", time);
    }

    /**
     * 当前时间所在的开启时间段
     * 1. 正在开启中，返回该时间段
     * 2. 否则返回列表中第一个还没开始的时间段
     * 3. 都已结束时返回 null
     * @param quest 要检查的关卡
     */
    public static QuestState.OpenTime getCurrentOpenTime(QuestState.Quest quest) {
        if (CollectionUtils2.isEmpty(quest.getOpenTimes())) {
            return null;
        }
        final long now = System.currentTimeMillis();
        QuestState.OpenTime targetEdge = null;
        // The result depends on list order. It returns the first period that contains now, or else
        // the first period reached that has not started yet. If every period has ended, targetEdge
        // stays null.
        for (QuestState.OpenTime openTime : quest.getOpenTimes()) {
            // 处于时间段中，返回自己
            if (now >= openTime.getStartTime() && now < openTime.getEndTime()) {
                return openTime;
            }
            // 第一个未开始的时间段
            if (now < openTime.getStartTime()) {
                targetEdge = openTime;
                break;
            }
        }

        return targetEdge;
    }
}
