/*
 * Formats timestamps as year.month.day and second counts as a Chinese day/hour/minute/second
 * string.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化管理
 */

public class PkTimeFormatUtils extends TimeFormatter2 {

    public static String formatDate(long ts) {
        // Month and day are not zero-padded, and the default time zone is used.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
        return sdf.format(new Date(ts));
    }

    /**
     * Each unit is printed once its total count is non-zero, showing the remainder, so zero middle
     * units still appear. 3605 gives "1小时0分5秒", and 86400 gives "1天0小时0分0秒". Zero or negative
     * input gives "0秒".
     */
    public static String formatSecondsDuration(int seconds) {
        int minutes = seconds / 60;
        int times = minutes / 60;
        int days = times / 24;

        String result = "";
        if (days > 0) {
            result = String.format("%d天", days);
        }
        if (times > 0) {
            result = String.format("%s%d小时", result, times % 24);
        }
        if (minutes > 0) {
            result = String.format("%s%d分", result, minutes % 60);
        }
        if (seconds > 0) {
            result = String.format("%s%d秒", result, seconds % 60);
        }
        if (seconds <= 0 || TextUtils.isEmpty(result)) {
            result = "0秒";
        }

        return result;
    }
}
