/*
 * Turns episode data into short display strings for step cards: durations as hour/minute text,
 * start times, watch progress, and play-status labels and hints. Every method is static and
 * stateless. Each episode-based method returns a fixed string instead of failing when the episode
 * is null.
 */
package unnamed;

import com.vallenix.android.business.ke.data.PrefixEpisode;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EpisodeTextFormatter {
    public static String formatMinutes(int durationSeconds) {
        // Integer division drops leftover seconds, so 3725 s gives 62 total minutes, which splits
        // into 1 hour and 2 minutes and produces "1h2m". Anything under 60 s yields an empty
        // string because both parts are skipped.
        int totalMinutes = durationSeconds / 60;
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("h");
        }
        if (minutes > 0) {
            builder.append(minutes).append("m");
        }
        return builder.toString();
    }

    public static String formatDurationMillis(long durationMillis) {
        // Uses the same split as formatMinutes, but starts from milliseconds: 5,400,000 ms is 90
        // minutes, which gives "1小时30分钟". The int cast is applied after dividing by 1000.
        int totalMinutes = (int) (durationMillis / 1000) / 60;
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (minutes > 0) {
            builder.append(minutes).append("分钟");
        }
        return builder.toString();
    }

    public static String formatStartTime(PrefixEpisode episode) {
        if (episode == null) {
            return "";
        }
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(episode.getStartTime());
    }

    public static String formatWatchStatus(PrefixEpisode episode) {
        if (episode == null || episode.getEpisodeWatch() == null) {
            return "未观看";
        }
        // Any completed viewing, or a percent exactly equal to 1, counts as finished before the
        // zero check runs, so a partial rewatch still reads as finished.
        if (episode.getEpisodeWatch().getWatchedTimes() > 0 || episode.getEpisodeWatch().getWatchedPercent() == 1) {
            return "已看完";
        }
        if (episode.getEpisodeWatch().getWatchedPercent() == 0) {
            return "未观看";
        }

        // The percent is a fraction truncated to an integer, so 0.456 becomes 45; %% emits a
        // literal percent sign.
        return String.format(Locale.getDefault(), "已看%d%%", (int) (episode.getEpisodeWatch().getWatchedPercent() * 100));
    }

    public static String formatPlayStatus(PrefixEpisode episode) {
        if (episode == null) {
            return "";
        }
        // Codes 0 to 4 map to labels and any other code yields an empty label, whereas
        // formatPlayHint falls back to its expiry text for unknown codes.
        switch (episode.getPlayStatus()) {
            case 0:
                return "未开课";
            case 1:
                return "去上课";
            case 2:
                return "转码中";
            case 3:
                return "回看";
            case 4:
                return "已过期";
        }
        return "";
    }

    public static String formatPlayHint(PrefixEpisode episode) {
        if (episode == null) {
            return "";
        }
        switch (episode.getPlayStatus()) {
            case 0:
                return "暂未开课，请在开课前完成本阶段的任务吧";
            case 1:
                return "课程已开始，快去上课吧";
            case 2:
                return "课程转码中，稍后可观看";
            case 3:
                return "课程已结束，可回看";
            default:
                return "已过期";
        }
    }
}
