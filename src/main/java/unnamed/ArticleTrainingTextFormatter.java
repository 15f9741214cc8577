/*
 * Builds display strings for learning screens: a watch-progress label from an episode's watched
 * fraction, a suggested-time label, a month-day-time stamp and a capped badge count. Every method
 * is static and keeps no state.
 */
package unnamed;

import com.vallenix.android.business.ke.data.BaseEpisode;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 格式化episode视频信息
 */

public class ArticleTrainingTextFormatter {

    public static String getWatchStatus(BaseEpisode episode) {
        // Any of three cases falls through to the not-watched label: a null episode, a null watch
        // record, or a fraction of exactly 0. Only an exact 1.0 counts as finished.
        if (episode != null && episode.getEpisodeWatch() != null && episode.getEpisodeWatch().getWatchedPercent() != 0d) {
            if (episode.getEpisodeWatch().getWatchedPercent() == 1d) {
                return "已看完";
            } else {
                // The fraction is truncated, not rounded, so 0.456 shows as 45%.
                return String.format(Locale.getDefault(), "已看%d%%", (int) (episode.getEpisodeWatch().getWatchedPercent() * 100));
            }
        } else {
            return "未观看";
        }
    }

    public static String formatSuggestedTime(long suggestedTimeMillis) {
        // Leftover seconds are dropped before minutes are counted, so 150000 ms gives 2 minutes.
        // Anything under one minute leaves only the prefix.
        int suggestedTime = (int) (suggestedTimeMillis / 1000) / 60;
        int min = suggestedTime % 60;
        int hour = suggestedTime / 60;
        StringBuilder builder = new StringBuilder().append("建议用时：");
        if (hour > 0) {
            builder.append(hour).append("小时");
        }

        if (min > 0) {
            builder.append(min).append("分钟");
        }
        return builder.toString();
    }

    public static String formatDateTime(long date) {
        return new SimpleDateFormat("MM月dd日HH:mm").format(date);
    }

    /**
     * 获取徽章文字
     */
    public static String formatBadgeCount(int unreadQuestions) {
        if (unreadQuestions <= 0) {
            return "";
        }
        // Counts of 100 or more show "99+". Zero or a negative count gives an empty string, so no
        // badge text appears.
        if (unreadQuestions >= 100) {
            return "99+";
        }
        return String.valueOf(unreadQuestions);
    }
}
