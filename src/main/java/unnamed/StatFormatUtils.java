package unnamed;

/**
 * Texts and the y range of the study-time line chart; values are seconds.
 */
public class StatFormatUtils {

    /** A point's value, e.g. "45分钟" or "1小时20分钟". */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        if (hours == 0) {
            return minutes + "分钟";
        }
        return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
    }

    /** A grid line's label: whole minutes under an hour ("30m"), else hours with one decimal ("1.5h"). */
    public static String formatAxisDuration(int seconds) {
        if (seconds < 3600) {
            return seconds / 60 + "m";
        }
        int tenths = Math.round(seconds / 360f);
        return tenths % 10 == 0 ? tenths / 10 + "h" : tenths / 10 + "." + tenths % 10 + "h";
    }

    /**
     * Rounds the chart's top up so its five gaps fall on whole steps: 5 minutes a gap up to an hour, else half an hour.
     * An empty chart still spans 25 minutes.
     */
    public static int adjustMaxValue(int maxSeconds) {
        int gap = maxSeconds <= 3600 ? 300 : 1800;
        int step = gap * 5;
        int steps = Math.max(1, (maxSeconds + step - 1) / step);
        return steps * step;
    }
}
