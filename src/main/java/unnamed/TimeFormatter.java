package unnamed;

import java.util.Locale;

public class TimeFormatter {
    /**
     * 格式化毫秒为 分钟:秒
     * @param millis 毫秒
     * @return 4:32 这样的格式
     */
    public static String formatDuration(int millis) {
        // Minutes are not wrapped into hours: 272000 gives "4:32" and 3900000 gives "65:00".
        return String.format(Locale.CHINESE, "%d:%02d", millis / (1000 * 60), (millis % (1000 * 60)) / 1000);
    }

    /**
     * Formats seconds as a clock: 272 gives "04:32" and 3900 gives "1:05:00".
     */
    public static String format(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINESE, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINESE, "%02d:%02d", minutes, secs);
    }

    /**
     * The same clock as format, for a count of seconds held in a long.
     */
    public static String formatSeconds(long seconds) {
        return format((int) seconds);
    }
}
