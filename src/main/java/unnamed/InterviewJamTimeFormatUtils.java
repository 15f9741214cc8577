/*
 * Formats millisecond timestamps and durations as Chinese display strings for time ranges and
 * elapsed time.
 */
package unnamed;

import java.text.SimpleDateFormat;

public class InterviewJamTimeFormatUtils {

    public static String formatDateRange(long start, long end) {
        StringBuilder sb = new StringBuilder();
        // A new formatter is built on each call, in the default time zone; the end shows time
        // only, so a range crossing midnight shows no end date.
        sb.append(new SimpleDateFormat("MM月dd日 HH:mm").format(start));
        sb.append(new SimpleDateFormat("-HH:mm").format(end));
        return sb.toString();
    }

    public static String formatTimeRange(long start, long end) {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("HH:mm").format(start));
        sb.append(new SimpleDateFormat("-HH:mm").format(end));
        return sb.toString();
    }

    public static String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();

        // Larger units are taken off first, and each step leaves only the remainder for the next.
        if (duration >= 86400000L) {
            sb.append(String.format("%s天", (int) Math.floor(duration / 86400000L)));
            duration = duration % 86400000L;
        }

        if (duration >= 3600000L) {
            sb.append(String.format("%s小时", (int) Math.floor(duration / 3600000L)));
            duration = duration % 3600000L;
        }
        // Below one hour, minutes and seconds are both printed even when zero: 65000 gives 1分5秒,
        // and 0 gives 0分0秒.
        if (sb.length() == 0) {
            sb.append(String.format("%s分", (int) Math.floor(duration / 60000L)));
            sb.append(String.format("%s秒", (int) Math.floor(duration % 60000L / 1000L)));
        } else {
            // With a day or hour part, zero minutes and seconds are dropped: 90061000 gives
            // 1天1小时1分1秒, and 3600000 gives 1小时.
            if (duration >= 60000L) {
                sb.append(String.format("%s分", (int) Math.floor(duration / 60000L)));
                duration = duration % 60000L;
            }

            if (duration >= 1000L) {
                sb.append(String.format("%s秒", (int) Math.floor(duration / 1000L)));
            }
        }
        return sb.toString();
    }
}
