/*
 * Routes a tapped exercise to creation, the exercise screen or its report, and formats the text
 * shown under each exercise. The screen paths have the form /prefix/exercise/id, and the report
 * adds /report. Every subtitle is a date range, four spaces, and then an accuracy line or a time
 * line, chosen by getExerciseSubtitle. An accuracy line is either a correct rate or a score rate;
 * a time line is either a time limit or a suggested duration.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.api.KeApis;
import com.vallenix.android.ke.lecture.exercise.LectureExercise;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens exercises and builds their subtitles. STATUS_FINISHED means finished throughout; other statuses
 * are shown as not yet done.
 */
public class LectureExerciseUtils {

    public static void startExercise(Context context, String prefix, LectureExercise exercise) {
        LectureExercise.Exercise tikuExercise = exercise.getTikuExercise();
        // STATUS_INITIAL creates the exercise on the server and then opens it. STATUS_UNFINISHED
        // opens it directly, STATUS_FINISHED opens its report, and any other status does nothing.
        switch (exercise.getStatus()) {
            case LectureExercise.STATUS_INITIAL:
                // The server creates the exercise from the lecture task id; on success the screen
                // opens with the prefix and id from the response, not the prefix passed in. On
                // failure only a toast appears, and the local status is left unchanged.
                KeApis.getInstance().createLectureExercise(prefix,
                        exercise.getLectureExerciseTaskId())
                        .subscribe(new ApiObserverNew<BaseRsp<LectureExercise.TikuExercise>>() {
                            @Override
                            public void onData(BaseRsp<LectureExercise.TikuExercise> rsp) {
                                openExerciseDetail(context, rsp.getData().tikuPrefix,
                                        rsp.getData().tikuExerciseId);
                            }

                            @Override
                            public void handleError(Throwable e) {
                                ToastUtils.showShort("创建练习失败");
                            }
                        });
                break;
            case LectureExercise.STATUS_UNFINISHED:
                // UNFINISHED and FINISHED both need an attached exercise; without one only a toast appears.
                if (tikuExercise == null) {
                    ToastUtils.showShort(R.string.illegal_call);
                } else {
                    openExerciseDetail(context, tikuExercise.getTikuPrefix(), tikuExercise.getExerciseId());
                }
                break;
            case LectureExercise.STATUS_FINISHED:
                if (tikuExercise == null) {
                    ToastUtils.showShort(R.string.illegal_call);
                } else {
                    openExerciseReport(context, tikuExercise.getTikuPrefix(), tikuExercise.getExerciseId());
                }
                break;
            default:
                break;
        }
    }

    public static void openExerciseDetail(Context context, String prefix, long exerciseId) {
        // Only the exercise screen is opened with request code 10001; the report route below
        // carries no request code.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/exercise/%s", prefix, exerciseId))
                .setRequestCode(10001)
                .build();
        Router.getInstance()
                .open(context, request);
    }

    public static void openExerciseReport(Context context, String prefix, long exerciseId) {
        Router.getInstance()
                .open(context, String.format("/%s/exercise/%s/report", prefix, exerciseId));
    }

    public static String getExerciseSubtitle(LectureExercise exercise) {
        // A null exercise yields an empty subtitle rather than an exception.
        if (exercise == null) {
            return "";
        }
        return exercise.getStatus() == LectureExercise.STATUS_FINISHED
                ? getTikuExerciseSubtitle(exercise)
                : getLectureExerciseSubtitle(exercise);
    }

    public static String getTikuExerciseSubtitle(LectureExercise exercise) {
        LectureExercise.Exercise tikuExercise = exercise.getTikuExercise();
        // A finished item without an attached exercise gets an empty subtitle, since the accuracy
        // comes from that exercise.
        if (tikuExercise == null) {
            return "";
        }
        return String.format("%s    %s",
                formatDateRange(exercise.getStartTime(), exercise.getEndTime()),
                formatAccuracy(tikuExercise.getDataType() == 10, tikuExercise.getRatio()));
    }

    public static String getLectureExerciseSubtitle(LectureExercise exercise) {
        return String.format("%s    %s",
                formatDateRange(exercise.getStartTime(), exercise.getEndTime()),
                formatTimeInfo(exercise.isTimeLimited(), exercise.getSuggestTime()));
    }

    /**
     * The ratio is floored to a whole percent, and %% prints a literal percent sign. For example,
     * ratio 0.876 gives 87.6, then 87, then 正确率：87%.
     */
    public static String formatAccuracy(boolean scoreRate, float ratio) {
        return String.format("%s：%s%%",
                scoreRate ? "得分率" : "正确率", (int) Math.floor(100 * ratio));
    }

    public static String formatTimeInfo(boolean timeLimited, int suggestTimeSeconds) {
        return String.format("%s：%s", timeLimited ? "限时" : "建议时长",
                formatDuration(suggestTimeSeconds));
    }

    /**
     * Seconds are truncated to whole minutes. For example, 3725 gives 62 minutes and 1 hour, so
     * 1h2min; 5400 gives 1h30min; 59 gives 0min.
     */
    public static String formatDuration(int seconds) {
        int minutes = seconds / 60;
        int hours = seconds / 60 / 60;
        if (hours > 0) {
            return String.format("%sh%smin", hours, minutes % 60);
        }
        return String.format("%smin", minutes);
    }

    /**
     * The start shows the year and the end does not, giving the form yyyy.MM.dd-MM.dd in the
     * default locale and time zone. New formatters are built on each call, so no formatter
     * instance is shared.
     */
    public static String formatDateRange(long startTime, long endTime) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        SimpleDateFormat format2 = new SimpleDateFormat("MM.dd", Locale.getDefault());
        return String.format("%s-%s", format1.format(new Date(startTime)), format2.format(new Date(endTime)));
    }
}
