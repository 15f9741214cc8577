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
}
