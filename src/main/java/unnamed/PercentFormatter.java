package unnamed;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Text for the one-to-one screens: percentages, lesson and quota durations (milliseconds), dates and
 * time ranges (epoch milliseconds).
 */
public class PercentFormatter {

    /** A percentage value with at most one decimal, e.g. 87.25f gives "87.3"; the caller adds the sign. */
    public static String format(float percent) {
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(percent);
    }

    /** A duration, as {@link #formatDuration(long)}. */
    public static String format(long durationMs) {
        return formatDuration(durationMs);
    }

    /** Hours and minutes, e.g. 5,400,000 ms gives "1小时30分钟", 3,600,000 gives "1小时", 1,800,000 gives "30分钟". */
    public static String formatDuration(long durationMs) {
        long hours = durationMs / TimeUnit.HOURS.toMillis(1);
        long minutes = (durationMs % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
        if (hours > 0 && minutes > 0) {
            return String.format(Locale.CHINESE, "%d小时%d分钟", hours, minutes);
        } else if (hours > 0) {
            return String.format(Locale.CHINESE, "%d小时", hours);
        }
        return String.format(Locale.CHINESE, "%d分钟", minutes);
    }

    public static String formatDate(long timeMs) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(timeMs));
    }

    /** Day of the start, then both clock times, e.g. "03月05日 19:00-20:30". */
    public static String formatTimeRange(long startTimeMs, long endTimeMs) {
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return day.format(new Date(startTimeMs)) + " " + time.format(new Date(startTimeMs))
                + "-" + time.format(new Date(endTimeMs));
    }
}
