package unnamed;

public class DurationFormatter {

    // format seconds as seconds, whole minutes or whole hours
    public static String formatDuration(int timeSeconds) {
        // Integer division truncates: 125 gives "2分钟" and 7199 gives "1小时". Negative values fall
        // into the seconds branch.
        if (timeSeconds < 60) {
            return timeSeconds + "秒";
        } else if (timeSeconds < 3600) {
            return (timeSeconds / 60) + "分钟";
        } else {
            return (timeSeconds / 60 / 60) + "小时";
        }
    }
}
