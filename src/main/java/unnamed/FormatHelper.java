/*
 * Static formatting helpers for a month-day date, a score with at most one decimal, and a compact
 * duration built from its two largest units.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FormatHelper {
    public static String formatDate(long ts) {
        // Uses the default time zone. A new formatter is made on each call, so no SimpleDateFormat
        // instance, which is not thread-safe, is shared.
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        return format.format(new Date(ts));
    }

    public static CharSequence formatDecimal(float score) {
        // 只显示一位小数
        DecimalFormat df = new DecimalFormat("#.#");
        // The "#.#" pattern drops a zero fraction, so 7.0 gives "7" and 7.36 gives "7.4".
        return df.format(score);
    }

    public static String formatDuration(long ms) {
        long hours = ms / TimeUnit.HOURS.toMillis(1);
        long minutes = (ms % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
        long seconds = (ms % TimeUnit.MINUTES.toMillis(1)) / TimeUnit.SECONDS.toMillis(1);
        // Shows at most two adjacent units and drops a zero lower one. 3,725,000 ms (1h 2m 5s)
        // gives "1h2m", 3,605,000 gives "1h", 65,000 gives "1m5s", and anything under a second
        // gives "0s".
        if ((hours > 0) && (minutes > 0)) {
            return String.format(Locale.CHINESE, "%dh%dm", hours, minutes);
        } else if (hours > 0) {
            return String.format(Locale.CHINESE, "%dh", hours);
        } else if ((minutes > 0) && (seconds > 0)) {
            return String.format(Locale.CHINESE, "%dm%ds", minutes, seconds);
        } else if (minutes > 0) {
            return String.format(Locale.CHINESE, "%dm", minutes);
        } else {
            return String.format(Locale.CHINESE,"%ds", seconds);
        }
    }
}
