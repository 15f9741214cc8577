/*
 * Builds the short status strings shown for exercises and episodes. getExerciseSummary picks a
 * line by exercise status and assembles it from the smaller formatters: question count and time
 * limit before completion, review score for manually reviewed work, or correct rate and elapsed
 * time otherwise. getWatchStatus turns an episode's watch record into a percentage or a
 * watched/unwatched label. All methods are static and keep no state, and durations are formatted
 * as seconds.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.vip_lecture.home.data.UserExercise;

import java.text.DecimalFormat;
import java.util.Locale;

public class ExerciseTextFormatter {
    public static String formatOneDecimal(double ratio) {
        // The #.# pattern keeps at most one decimal and drops a trailing zero, e.g. 66.666 gives
        // 66.7 and 50.0 gives 50.
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(ratio);
    }

    public static String getExerciseSummary(UserExercise exercise) {
        // Null gives an empty string, and so does any status other than 1, 5 or 10, since text is
        // only appended inside those branches.
        if (null == exercise) return "";
        String summary = "";
        // 1、5: 未完成；10: 已完成
        if (exercise.getStatus() == 1 || exercise.getStatus() == 5) {
            summary += formatQuestionCount(exercise.getQuestionCount());
            // A time of zero or less leaves out the time part, so only the question count is
            // shown.
            if (exercise.getTime() > 0) {
                summary += "    " + formatTimeLimit(exercise.isTimed(), exercise.getTime());
            }
        } else if (exercise.getStatus() == 10) {
            // A manually reviewed exercise with no report falls through to the correct-rate branch
            // below.
            if (exercise.isManualReviewed() && exercise.getManualReviewReport() != null) {
                if(exercise.getManualReviewReport().isReviewed()){
                    summary += "已批改    " + formatReviewScore(exercise.getManualReviewReport());
                }else {
                    summary += "暂未批改";
                }
            } else {
                // If the underlying exercise record is missing, a finished exercise gets an empty
                // summary.
                if (null != exercise.getTikuExercise() && null != exercise.getTikuExercise().getExercise()) {
                    summary += String.format(Locale.getDefault(), "正确率：%s", formatCorrectRate(exercise));
                    summary += "    ";
                    summary += formatElapsedTime(exercise.getTikuExercise().getExercise().getElapsedTime());
                }

            }
        }
        return summary;
    }

    public static String formatQuestionCount(int count) {
        return String.format(Locale.getDefault(), "题量：%s", count);
    }

    public static String formatCorrectRate(UserExercise exercise) {
        if (null == exercise || null == exercise.getTikuExercise() || null == exercise.getTikuExercise().getExercise()) {
            return "0%"; //数据缺失时按0%处理
        }
        UserExercise.XingceExercise userExercise = exercise.getTikuExercise().getExercise();
        // Float division gives the ratio, e.g. 7 correct out of 9 is 0.777…, which times 100
        // formats as 77.8%.
        float rate = userExercise.getCorrectCount() / (float) userExercise.getQuestionCount();
        return formatOneDecimal(rate * 100) + "%";
    }

    public static String formatReviewScore(UserExercise.ManualReviewExerciseReport report) {
        return String.format("得分：%s/%s", formatOneDecimal(report.getScore()), formatOneDecimal(report.getDfullMark()));
    }

    public static String formatTimeLimit(boolean timed, long time) {
        String title = (timed) ? "限时" : "建议时长";
        // Under a minute, only seconds are shown. Otherwise it shows whole minutes plus any
        // leftover seconds, e.g. 150 gives 2min30s and 120 gives 2min.
        if (time < 60) {
            return String.format(Locale.getDefault(), "%s：%ds", title, time);
        }
        String limit = String.format(Locale.getDefault(), "%s：%dmin", title, time / 60);
        long seconds = time % 60;
        if (seconds != 0) {
            limit += String.format(Locale.getDefault(), "%ds", seconds);
        }
        return limit;
    }

    /**
     * Same minute/second split as formatTimeLimit with a fixed label, e.g. 61 gives 1min1s.
     */
    public static String formatElapsedTime(long time) {
        if (time < 60) {
            return String.format(Locale.getDefault(), "用时：%ds", time);
        }
        String limit = String.format(Locale.getDefault(), "用时：%dmin", time / 60);
        long seconds = time % 60;
        if (seconds != 0) {
            limit += String.format(Locale.getDefault(), "%ds", seconds);
        }
        return limit;
    }

    public static String getWatchStatus(Episode episode){
        if (episode == null) {
            return "";
        }

        // No watch record at all counts as not watched.
        if (episode.getEpisodeWatch() == null) {
            return "未观看";
        } else if (episode.getEpisodeWatch().getWatchedPercent() > 0 && episode.getEpisodeWatch().getWatchedPercent()< 1){
            // A fraction strictly between 0 and 1 is truncated to a whole percent with a floor of
            // 1, e.g. 0.005 gives 1% and 0.456 gives 45%.
            int watchedPercent = (int) (episode.getEpisodeWatch().getWatchedPercent() * 100);
            watchedPercent = watchedPercent < 1 ? 1 : watchedPercent;
            return String.format("%s%%", watchedPercent);
        } else if (episode.getEpisodeWatch().getWatchedPercent() <= 0){
            if(episode.getEpisodeWatch().getWatchedTimes() > 0){
                return "已看完";
            }else {
                return "未观看";
            }
        } else {
            return "已看完";
        }
    }
}
