package unnamed;

/**
 * A study duration in seconds split into its number and its unit, as DurationFormatter words it:
 * seconds under a minute, whole minutes under an hour, else whole hours (125 gives "2" and "分钟").
 */
public class DurationPartsFormatter {

    public static String formatValue(long seconds) {
        if (seconds < 60) {
            return String.valueOf(seconds);
        } else if (seconds < 3600) {
            return String.valueOf(seconds / 60);
        }
        return String.valueOf(seconds / 3600);
    }

    public static String formatUnit(long seconds) {
        if (seconds < 60) {
            return "秒";
        } else if (seconds < 3600) {
            return "分钟";
        }
        return "小时";
    }
}
