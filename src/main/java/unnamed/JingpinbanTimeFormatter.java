/*
 * Static helpers that turn epoch milliseconds into clock and date strings, turn durations into
 * compact "XhYm"-style labels, and build a spannable label with two font sizes. The methods keep
 * no shared state, and every date formatter is created inside the call that uses it. The duration
 * helpers differ in input unit and in which zero parts they drop, so choose one by the exact
 * output wanted. formatDateRange reuses formatChineseDate for the end of a range within one year.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.SpanUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class JingpinbanTimeFormatter {
    public static String formatTimeRange(long timeStart, long timeEnd) {
        // The start shows month-day and time and the end shows only the time, joined by a hyphen;
        // both use the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(timeStart) + "-" + timeFormat.format(timeEnd);
    }

    public static String formatClock(long timeStamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(timeStamp);
    }

    public static SpannableStringBuilder buildStyledText(String title) {
        SpanUtils spanUtils = new SpanUtils();
        // Both font sizes are pixel values obtained through DensityUtils2.toPx from 22 and 15.
        int largeSize = DensityUtils2.toPx(22.0f);
        int smallSize = DensityUtils2.toPx(15.0f);

        // With a slash, the text before the first slash is large and the slash plus the next
        // segment are small, e.g. "3/10" gives "3" large and "/10" small.
        if (title.contains("/")) {
            String[] parts = title.split("/");
            spanUtils
                    .append(parts[0]).setFontSize(largeSize)
                    .append("/" + parts[1]).setFontSize(smallSize);
        } else {
            // Each character is appended on its own and sized right after, because setFontSize
            // styles the span just appended: "1h30m" gives '1', '3' and '0' large and 'h' and 'm'
            // small, and '%' is small too.
            for (char ch : title.toCharArray()) {
                spanUtils.append(String.valueOf(ch));
                if (ch == 'h' || ch == 'm' || ch == '%') {
                    spanUtils.setFontSize(smallSize);
                } else {
                    spanUtils.setFontSize(largeSize);
                }
            }
        }

        return spanUtils.create();
    }

    public static String formatMinutes(long duration) {
        // Integer division drops leftover seconds, e.g. 5,400,000 ms gives 90 minutes, so 1 hour,
        // and the result is "1h30m"; 2,700,000 ms gives "45m".
        int minutes = (int) (duration / 60000);
        int hours = minutes / 60;
        if (hours > 0) {
            return String.format("%sh%sm", hours, minutes % 60);
        } else {
            return String.format("%sm", minutes);
        }
    }

    public static String formatMinutesLong(long duration) {
        int minutes = (int) (duration / 60000);
        int hours = minutes / 60;
        if (hours > 0) {
            return String.format("%sh%sm", hours, minutes % 60);
        } else {
            // Identical to formatMinutes except that under an hour the suffix is "min", e.g.
            // "45min".
            return String.format("%smin", minutes);
        }
    }

    /**
     * The input here is seconds, not milliseconds: 125 gives "2m5s" and 45 gives "45s".
     */
    public static String formatSeconds(long duration) {
        long minutes = duration / 60;
        if ((int) minutes > 0) {
            return String.format("%sm%ss", minutes, duration % 60);
        } else {
            return String.format("%ss", duration);
        }
    }

    public static String formatChineseDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日");
        return dateFormat.format(new Date(timestamp));
    }

    public static String formatSlashDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
        return dateFormat.format(new Date(timestamp));
    }

    public static String formatDuration(long timeInMillis) {
        long hours = timeInMillis / TimeUnit.HOURS.toMillis(1);
        long minutes = (timeInMillis % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
        long seconds = (timeInMillis % TimeUnit.MINUTES.toMillis(1)) / TimeUnit.SECONDS.toMillis(1);

        // At most two units are shown, and seconds appear only when there are no hours or minutes:
        // 3,900,000 ms gives "1h5m", 3,600,000 gives "1h", 45,000 gives "45s" and 0 gives "0s".
        if (hours > 0 && minutes > 0) {
            return String.format(Locale.CHINESE, "%dh%dm", hours, minutes);
        } else if (hours > 0) {
            return String.format(Locale.CHINESE, "%dh", hours);
        } else if (minutes > 0) {
            return String.format(Locale.CHINESE, "%dm", minutes);
        } else {
            return String.format(Locale.CHINESE, "%ds", seconds);
        }
    }

    public static String formatHoursMinutes(long duration) {
        long hours = duration / TimeUnit.HOURS.toMillis(1);
        long minutes = (duration % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);

        // Only non-zero parts are appended, so 5,400,000 ms gives "1h30m" and 3,600,000 gives
        // "1h"; under a minute nothing is appended and the fallback below yields "0h".
        StringBuffer buffer = new StringBuffer();
        if (hours > 0) {
            buffer.append(String.format(Locale.CHINESE, "%dh", hours));
        }
        if (minutes > 0) {
            buffer.append(String.format(Locale.CHINESE, "%dm", minutes));
        }
        if (buffer.length() == 0) {
            buffer.append(String.format(Locale.CHINESE, "%dh", 0));
        }

        return buffer.toString();
    }

    public static String formatHoursMinutesSeconds(long duration) {
        long hours = duration / TimeUnit.HOURS.toMillis(1);
        long minutes = (duration % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
        long seconds = (duration % TimeUnit.MINUTES.toMillis(1)) / TimeUnit.SECONDS.toMillis(1);

        StringBuffer buffer = new StringBuffer();
        if (hours > 0) {
            buffer.append(String.format(Locale.CHINESE, "%dh", hours));
        }
        if (minutes > 0) {
            buffer.append(String.format(Locale.CHINESE, "%dm", minutes));
        }
        // Seconds are added when non-zero or when nothing else was written, so 3,605,000 ms gives
        // "1h5s" and 0 gives "0s".
        if (seconds > 0 || buffer.length() == 0) {
            buffer.append(String.format(Locale.CHINESE, "%ds", seconds));
        }

        return buffer.toString();
    }

    public static String formatDateRange(long startTimeInMillis, long endTimeInMillis) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTimeInMillis);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTimeInMillis);

        // Calendar.getInstance reads both instants in the default time zone; the pattern gives
        // year, month and day with Chinese unit characters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);

        // There are three cases. Different years show both full dates. The same year and day of
        // year show one full date. Otherwise the end date drops the year through
        // formatChineseDate.
        if (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) {
            return String.format(
                    "%s-%s",
                    DateFormatUtils4.format(new Date(startTimeInMillis), sdf),
                    DateFormatUtils4.format(new Date(endTimeInMillis), sdf)
            );
        } else if (startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR)) {
            return DateFormatUtils4.format(new Date(startTimeInMillis), sdf);
        } else {
            return String.format(
                    "%s-%s",
                    DateFormatUtils4.format(new Date(startTimeInMillis), sdf),
                    formatChineseDate(endTimeInMillis)
            );
        }
    }
}
