/*
 * Routes a study-plan task, exercise, episode or chat to its page, mostly by building a Router
 * path plus parameters. openTask dispatches on the task type and casts the task info to the
 * matching Task subtype. Exercises pass through openTikuTask and fetchAndOpenExercise to
 * openExerciseOrReport, which picks an answer page or a report. Episode playback registers a
 * result listener on the context before opening the player, so the returned watch progress is
 * written back into the episode. The one-to-one helpers at the end reuse the same answer, report
 * and playback routes for their own exercise types.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.Locale;

public class ExerciseNavigator {
    /**
     * Opens the answer page or report straight from a known submitted flag and exercise. It skips
     * the network fetch that fetchAndOpenExercise does for written shenlun tasks.
     */
    public static void openExercise(Context context, String title, Task.TikuExercise tikuExercise, boolean submited, Exercise exercise) {
        openExerciseOrReport(context, title, tikuExercise, submited, exercise);
    }


    /**
     * 打开任务页面。
     * */
    public static void openTaskWithView(Context context, Task task, View targetView) {
        // Uses course id 0 for every route path and parameter that openTask derives from
        // tiCourseId.
        openTask(context, 0, task, targetView);
    }
    /**
     * Task sets take precedence over the type switch and open the task-set page instead.
     */
    public static void openTask(Context context, long tiCourseId, Task task, View targetView) {
        if (task.isTaskSet()) {
            openTaskSet(context, task, tiCourseId);
            return;
        }
        // Some cases cast the task info directly (2, 3, 4, 6, 8, 10, 11). They return on null info
        // but throw ClassCastException if the info is another subtype. Cases 12 to 14, 16, 18 and
        // 19 test with instanceof, so missing or mismatched info opens nothing. Unknown types
        // reach default and do nothing.
        switch (task.getTaskType()) {
            case 1:
            case 9:
                // STATUS_COMING means the live class has not started yet, so only a toast is shown.
                if (task.getStatus() == Task.STATUS_COMING) {
                    ToastUtils.showShort("直播课暂未开始");
                    return;
                }
                // 已开始的直播课按课时打开

            case 6: {
                // Types 1 and 9 fall through to this cast once the live class has started, so
                // their task info must also be an EpisodeTask.
                Task.EpisodeTask episodeTask = (Task.EpisodeTask) task.getTaskInfo();
                if (episodeTask == null) {
                    return;
                }
                openEpisodePlay(context, episodeTask.getEpisode());
                break;
            }
            case 2: {
                Task.StudyRoom studyRoom = (Task.StudyRoom) task.getTaskInfo();
                if (studyRoom == null) {
                    return;
                }
                // Options stay null without a target view. With one, context must be an Activity
                // for the shared-element transition named studyroom_transition.
                ActivityOptionsCompat options = null;
                if (targetView != null) {
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                            targetView, "studyroom_transition");
                }
                // The tiCourse parameter is whatever TextCache returns for tiCourseId.
                Router.getInstance().open(context, new RouteRequest
                        .RouteRequestBuilder()
                        .setUrl("/studyroom/home")
                        .putParam("tiCourse", TextCache.getInstance().get(tiCourseId))
                        .putParam("roomId", studyRoom.getStudyRoomId())
                        .putParam("hideHistory", true)
                        .setOptions(options)
                        .build());
                break;
            }
            case 3: {
                Task.JamAnalysis jamAnalysis = (Task.JamAnalysis) task.getTaskInfo();
                if (jamAnalysis == null) {
                    return;
                }
                Router.getInstance().open(context, String.format(Locale.CHINESE, "/mkds/jamAnalysis/vip/%d", jamAnalysis.getJamAnalysisId()));
                break;
            }
            case 4: {
                Task.ShuatibanTask shuatibanTask = (Task.ShuatibanTask) task.getTaskInfo();
                if (shuatibanTask == null) {
                    return;
                }
                Router.getInstance().open(context, new RouteRequest
                        .RouteRequestBuilder()
                        .setUrl("/shuatiban/home")
                        .putParam("tiCourse", TextCache.getInstance().get(tiCourseId))
                        .putParam("id", shuatibanTask.getUserPrimeShuatiId())
                        .putParam("targetTaskId", shuatibanTask.getUserPrimeShuatiModuleId())
                        .build());
                break;
            }
            case 5: {
                openTikuTask(context, task);
                break;

            }
            case 7: {
                openMaterialTask(context, task, ExerciseNavigator::acceptBoolean);
                break;
            }
            case 8: {
                Task.PrimeManual primeManual = (Task.PrimeManual) task.getTaskInfo();
                if (primeManual == null) {
                    return;
                }
                Router.getInstance().open(context, new RouteRequest
                        .RouteRequestBuilder()
                        .setUrl("/prime_manual/home")
                        .putParam("id", primeManual.getUserPrimeManualReviewId())
                        .putParam("fromJingpinban", true)
                        .build());
                break;
            }
            case 10: {
                Task.EvaluationTask evaluation = (Task.EvaluationTask) task.getTaskInfo();
                if (evaluation == null) {
                    return;
                }
                Router.getInstance().open(context, String.format(Locale.CHINA, "/jingpinban/evaluation/%d", evaluation.getUserEvaluationId()));
                break;
            }
            case 11: {
                Task.WeekReport weekReport = (Task.WeekReport) task.getTaskInfo();
                if (weekReport == null) {
                    return;
                }
                // The weekly report URL is opened in the in-app browser route with darkMode set.
                Router.getInstance().open(context, new RouteRequest
                        .RouteRequestBuilder()
                        .setUrl("/jingpinban/browser")
                        .putParam("url", weekReport.getReportUrl())
                        .putParam("darkMode", true)
                        .build());
                break;
            }
            case 12:
                if (task.getTaskInfo() instanceof Task.ChallengeTask) {
                    Task.ChallengeTask challenge = (Task.ChallengeTask) task.getTaskInfo();
                    Router.getInstance().open(context, String.format("/jingpinban/challenge/%s", challenge.getUserChallengeId()));
                }
                break;
            case 13:
                if (task.getTaskInfo() instanceof Task.RefineTraining) {
                    Task.RefineTraining refineTraining = (Task.RefineTraining) task.getTaskInfo();
                    Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder()
                            .setUrl(String.format("/jingpinban/training/%s", refineTraining.getUserTrainingId()))
                            .putParam("userTrainingId", refineTraining.getUserTrainingId())
                            .build());
                }
                break;
            case 14:
                if (task.getTaskInfo() instanceof Task.InterviewJam) {
                    Task.InterviewJam interviewJam = (Task.InterviewJam) task.getTaskInfo();
                    Router.getInstance().open(context, String.format("/jingpinban/interviewJam/%s", interviewJam.getUserInterviewJamId()));
                }
                break;
            case 15:
            case 17:
                // Types 15 and 17 read no task info; the path is built only from the course id and
                // the task's own id.
                Router.getInstance().open(context, String.format("/jingpinban/interviewTutorship/%s/%s",
                        tiCourseId, task.getId()));
                break;
            case 16:
                if (task.getTaskInfo() instanceof Task.InterviewMnms) {
                    Task.InterviewMnms interviewMnms = (Task.InterviewMnms) task.getTaskInfo();
                    Router.getInstance().open(context, String.format("/jingpinban/simulateInterview/%s/%s", interviewMnms.getKePrefix(),
                            interviewMnms.getUserInterviewExerciseId()));
                }
                break;
            case 18:
                if (task.getTaskInfo() instanceof Task.ArticleTraining) {
                    Task.ArticleTraining articleTraining = (Task.ArticleTraining) task.getTaskInfo();
                    Router.getInstance().open(context,
                            String.format("/shenlun/articleTraining/task/%s", articleTraining.getUserArticleTrainingTaskId()));
                }
                break;
            case 19:
                if (task.getTaskInfo() instanceof Task.KeypointRecite) {
                    Task.KeypointRecite keypointRecite = (Task.KeypointRecite) task.getTaskInfo();
                    Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder()
                            .setUrl(String.format("/reciteExercise/%s", keypointRecite.getReciteExerciseId()))
                            .putParam("fromJingpinban", true)
                            .build());
                }
                break;
            default:
        }
    }

    /**
     * Builds the playback path from the episode's prefix and id. Business id and type are sent as
     * parameters, with favorites turned off.
     */
    public static void openEpisodePlay(Context context, PrefixEpisode episode) {
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder();
        builder.setUrl(String.format("/%s/episode/%s/play", episode.getKePrefix(), episode.getId()))
                .putParam("favoriteEnable", false)
                .putParam("bizId", episode.getBizId())
                .putParam("bizType", episode.getBizType());

        // A missing EpisodeWatch counts as 0 seconds. Only a positive watched length is sent as
        // watchedProgress, so an unwatched episode gets no resume parameter.
        int processed = episode.getEpisodeWatch() != null ? episode.getEpisodeWatch().getWatchedLength() : 0;
        if (processed > 0) {
            builder.putParam("watchedProgress", processed);
        }
        // Request code 1715 must match the check in handlePlayResult, or the returned progress is
        // never applied.
        builder.setRequestCode(1715);
        // The result listener is registered before the route opens, so it is already in place when
        // the player returns.
        playEpisodeForResult(context, episode);
        Router.getInstance().open(context, builder.build());
    }

    public static void playEpisodeByStatus(Context context, PrefixEpisode episode) {
        // Status 1 and 3 open playback. Status 0, 2 and 4 show toasts for not started, still
        // preparing and expired. Any other value shows a generic failure toast.
        int status = episode.getPlayStatus();
        switch (status) {
            case 0:
                ToastUtils.showShort("直播课暂未开始");
                break;
            case 1:
            case 3:
                openEpisodePlay(context, episode);
                break;
            case 2:
                ToastUtils.showShort("课时正在准备中，稍后可回放收看");
                break;
            case 4:
                ToastUtils.showShort("直播课已过期");
                break;
            default:
                ToastUtils.showShort("跳转失败");
        }
    }

    public static void openTikuTask(Context context, Task task) {
        // STATUS_FINISHED marks a task that was already written, which leads to its report.
        boolean writed = task.getStatus() == Task.STATUS_FINISHED;
        // Nothing opens when the task has no exercise info or no tiku exercise inside it.
        Task.Exercise exerciseTask = (Task.Exercise) task.getTaskInfo();
        if (exerciseTask == null) {
            return;
        }

        Task.TikuExercise tikuExercise = exerciseTask.getTikuExercise();
        if (tikuExercise == null) {
            return;
        }
        // Exercise type 1 opens the browse-question page; every other type goes to the
        // answer-or-report flow, carrying the finished flag.
        if (tikuExercise.getExerciseType() == 1) {
            openBrowseQuestion(context, tikuExercise);
        } else {
            fetchAndOpenExercise(context, task.getTitle(), tikuExercise, writed);
        }
    }

    private static void openBrowseQuestion(Context context, Task.TikuExercise tikuExercise) {
        // This path uses the tiku exercise's own id, not getTikuExerciseId as the answer and
        // report routes do.
        Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/jingpinban/browseQuestion/%s/%s",
                        tikuExercise.getTikuPrefix(),
                        tikuExercise.getId()))
                .setRequestCode(1997)
                .build());
    }

    public static void openTikuExercise(Context context, Task.TikuExercise tikuExercise, boolean writed) {
        // Passes an empty title, which only matters on the smart-pen entry page, the one route
        // that reads the title.
        fetchAndOpenExercise(context, "", tikuExercise, writed);
    }

    private static void fetchAndOpenExercise(
            Context context,
            String title,
            Task.TikuExercise tikuExercise,
            boolean writed) {
        // For any other context, activity stays null: no progress dialog is shown and ApiObserver
        // receives null.
        BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        // Only a written shenlun exercise is fetched first, because its report path depends on the
        // sheet type. All others go straight to openExerciseOrReport with no exercise; when
        // written, that always picks the generic report path.
        if (writed && TextUtils.equals("shenlun", tikuExercise.getTikuPrefix())) {
            if (activity != null) {
                activity.getDialogManager().showProgress((Activity) context, "正在打开");
            }

            ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tikuExercise.getTikuPrefix()), Api.class)
                    .exerciseInfo(tikuExercise.getTikuExerciseId())
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver<Exercise>(activity) {
                        @Override
                        public void onData(Exercise exercise) {
                            // The server's submitted flag replaces writed here. A finished task
                            // whose exercise is not submitted therefore opens the answer page
                            // instead of a report.
                            openExercise(context, title, tikuExercise, exercise.isSubmitted(), exercise);
                        }

                        @Override
                        public void disposeSubscription() {
                            // The progress dialog closes after the superclass disposal, and only
                            // when context is a BaseActivity, matching where it was shown.
                            super.disposeSubscription();
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).getDialogManager().dismissProgress();
                            }
                        }
                    });
        } else {
            openExerciseOrReport(context, title, tikuExercise, writed, null);
        }
    }

    private static void openExerciseOrReport(Context context, String title, Task.TikuExercise tikuExercise, boolean writed, Exercise exercise) {
        if (tikuExercise == null) {
            return;
        }
        // Either flag selects the report: writed from the task status, or isSubmitted from a
        // fetched exercise.
        if (writed || (exercise != null && exercise.isSubmitted())) {
            RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder();

            // Report path choice, traced with prefix shenlun and tiku exercise id 42. Sheet type
            // 125 or 128 gives /jingpinban/shenlun/report/42, and type 201 gives
            // /shenlun/report/42. Anything else, including a null exercise, gives /shenlun/report
            // with the ids only in parameters.
            if (exercise != null && isEssaySheet(exercise)) {
                builder.setUrl(String.format(Locale.CHINESE, "/jingpinban/shenlun/report/%d", tikuExercise.getTikuExerciseId()));
            } else {
                if (exercise != null
                        && exercise.getSheet() != null
                        && exercise.getSheet().getType() == 201) {
                    builder.setUrl(String.format(Locale.CHINA, "/%s/report/%d", tikuExercise.getTikuPrefix(), tikuExercise.getTikuExerciseId()));
                } else {
                    builder.setUrl(String.format("/%s/report", tikuExercise.getTikuPrefix()));
                }
            }

            // Course and exercise ids are added on every report path, even where the id is already
            // in the path.
            builder.putParam("courseId", tikuExercise.getTikuCourseId())
                    .putParam("exerciseId", tikuExercise.getTikuExerciseId());
            Router.getInstance().open(context, builder.build());
        } else {
            // 直接打开
            if (tikuExercise.supportSmartPen) {
                // Smart-pen exercises open an entry page that also receives the title and book
                // description. Both answer routes use request code 526.
                RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format("/smartpen/exercise/%s/%s/entry", tikuExercise.getTikuPrefix(), tikuExercise.getTikuExerciseId()))
                        .putParam("title", title)
                        .putParam("bookInfo", tikuExercise.getBookDesc())
                        .setRequestCode(526);
                Router.getInstance().open(context, builder.build());
            } else {
                RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder();
                builder.setUrl(String.format(Locale.CHINESE, "/%s/exercise/%d", tikuExercise.getTikuPrefix(), tikuExercise.getTikuExerciseId()))
                        .setRequestCode(526)
                        .putParam("supportMultipleMaterials", true);
                Router.getInstance().open(context, builder.build());
            }
        }
    }

    /**
     * True only for a sheet of type 125 or 128; a missing sheet gives false.
     */
    private static boolean isEssaySheet(Exercise exercise) {
        return exercise.getSheet() != null
                && (exercise.getSheet().getType() == 125
                || exercise.getSheet().getType() == 128);
    }

    /**
     * Downloaded material opens at once. Otherwise the download starts only when context is a
     * BaseActivity, which also receives valueConsumer; in any other context nothing happens.
     */
    public static void openMaterialTask(Context context, Task task, ValueConsumer<Boolean> valueConsumer) {
        Task.Material material = (Task.Material) task.getTaskInfo();
        if (material == null) {
            return;
        }
        if (MaterialManager.isDownloaded(material)) {
            MaterialManager.open(material);
        } else {
            if (context instanceof BaseActivity) {
                MaterialManager.download((BaseActivity) context, material, valueConsumer);
            }
        }
    }

    public static void openTaskSet(Context context, Task task, long tiCourseId) {
        // The path carries the course id, the task id and the task type, in that order.
        Router.getInstance().open(context, String.format("/jingpinban/taskSet/%s/%s/%s", tiCourseId, task.getId(), task.getTaskType()));
    }

    public static void openImChat(Context context, int teacherId) {
        // Defaults the chat business type to 2.
        openImChatWithType(context, teacherId, 2);
    }

    public static void openImChatWithType(Context context, int teacherId, int bizType) {
        Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder()
                .setUrl("/im/chat/" + teacherId)
                .putParam("type", bizType)
                .setRequestCode(255)
                .build());
    }

    // 启动回放页面前注册结果回调，回放返回后更新课时的观看进度

    private static void playEpisodeForResult(Context context, Episode episode) {
        // Contexts that do not implement ResultRegistrar get no listener, so the episode's
        // progress is not updated after playback.
        if (!(context instanceof ResultRegistrar)) {
            return;
        }

        ((ResultRegistrar) context).addHighlight((requestCode, resultCode, data) -> handlePlayResult(episode, requestCode, resultCode, data));
    }

    /**
     * Returns true only when it consumed the result. That needs request code 1715, RESULT_OK with
     * data, and a returned episode_id equal to this episode's id; a missing episode_id reads as
     * -1.
     */
    private static boolean handlePlayResult(Episode episode, int requestCode, int resultCode, Intent data) {
        if (1715 != requestCode) {
            return false;
        }

        if (resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }

        long reqEpisodeId = data.getLongExtra("episode_id", -1);
        if (reqEpisodeId != episode.getId()) {
            return false;
        }

        // Creates and attaches an EpisodeWatch when the episode has none, so the update below
        // always has a target.
        BaseEpisode.EpisodeWatch episodeWatch = episode.getEpisodeWatch();
        if (episodeWatch == null) {
            episodeWatch = new BaseEpisode.EpisodeWatch();
            episode.setEpisodeWatch(episodeWatch);
        }

        // Example: a result with watched.seconds 300 sets the watched length to 300, so the next
        // openEpisodePlay for this episode sends watchedProgress 300. Missing extras become 0.
        int seconds = data.getIntExtra("watched.seconds", 0);
        episodeWatch.setWatchedPercent(data.getDoubleExtra("watched.percent", 0));
        episodeWatch.setWatchedLength(seconds);
        return true;
    }

    /**
     * Contexts implementing this collect activity-result listeners; playEpisodeForResult registers
     * its listener through addHighlight.
     */
    public interface ResultRegistrar {
        void addHighlight(ActivityResultListener listener);
    }

    /**
     * A listener returns true when it handled the result, as handlePlayResult does only for its
     * own request code and episode.
     */
    public interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static void acceptBoolean(Boolean aBoolean) {

    }

    // One-to-one lessons (One2OneDetailActivity) hand their own exercise and episode types.

    /** A one-to-one exercise: its shenlun sheet when it is a shenlun one (data type 10), else its exercise. */
    private static com.vallenix.android.one_to_one.detail.reservation.ModuleModel.ExerciseInfo exerciseInfo(
            com.vallenix.android.one_to_one.detail.reservation.ModuleModel.TikuExercise tikuExercise) {
        // A null input yields null, which makes both one-to-one openers below return without
        // opening anything.
        if (tikuExercise == null) {
            return null;
        }
        return tikuExercise.getDataType() == com.vallenix.android.one_to_one.detail.reservation.ModuleModel.Exercise.DATA_TYPE_SHENLUN
                ? tikuExercise.getShenlunExercise() : tikuExercise.getExercise();
    }

    /** Opens a one-to-one exercise's answer page, as a task's exercise opens. */
    public static void openExercise(Context context,
                                    com.vallenix.android.one_to_one.detail.reservation.ModuleModel.TikuExercise tikuExercise) {
        // Uses the same answer path, request code 526 and supportMultipleMaterials flag as a
        // non-smart-pen task exercise. Smart-pen and submitted checks are skipped.
        com.vallenix.android.one_to_one.detail.reservation.ModuleModel.ExerciseInfo info = exerciseInfo(tikuExercise);
        if (info == null) {
            return;
        }
        Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format(Locale.CHINESE, "/%s/exercise/%d", info.getTikuPrefix(), info.getTikuExerciseId()))
                .setRequestCode(526)
                .putParam("supportMultipleMaterials", true)
                .build());
    }

    /** Opens a finished one-to-one exercise's report, as a written task's report opens. */
    public static void openReport(Context context,
                                  com.vallenix.android.one_to_one.detail.reservation.ModuleModel.TikuExercise tikuExercise) {
        com.vallenix.android.one_to_one.detail.reservation.ModuleModel.ExerciseInfo info = exerciseInfo(tikuExercise);
        if (info == null) {
            return;
        }
        // Always the generic report path, with course and exercise ids as parameters; no sheet
        // type is checked here.
        Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/report", info.getTikuPrefix()))
                .putParam("courseId", info.getTikuCourseId())
                .putParam("exerciseId", info.getTikuExerciseId())
                .build());
    }

    /** Plays a lesson's episode (the one-to-one lesson's recorded class). */
    public static void openEpisode(Context context, PrefixEpisode episode) {
        // openEpisodePlay reads the episode with no null check of its own, so this guard is what
        // lets callers pass null.
        if (episode == null) {
            return;
        }
        openEpisodePlay(context, episode);
    }

    /** Opens a finished one-to-one exercise's report (the lesson's exercise module). */
    public static void openExerciseReport(Context context,
                                          com.vallenix.android.one_to_one.detail.reservation.ModuleModel.TikuExercise tikuExercise) {
        openReport(context, tikuExercise);
    }

    /** Opens a one-to-one interview exercise through the interview exercise router. */
    public static void openInterviewExercise(Context context, String kePrefix, long exerciseId) {
        // The prefix and exercise id go into the path; no parameters are added.
        Router.getInstance().open(context, String.format(Locale.CHINESE, "/%s/mnms/student/exercise/%d", kePrefix, exerciseId));
    }

    /**
     * Opens the intro of a subject's one-to-one trial (experience) lessons. Guess: no file names its
     * path; this one is left to the Router's interceptor (unregistered).
     */
    public static void openExperienceDetail(Context context, String source, long subjectId) {
        Router.getInstance().open(context, new RouteRequest.RouteRequestBuilder()
                .setUrl("/one2one/experience/detail")
                .putParam("subjectId", subjectId)
                .putParam("source", source)
                .build());
    }

    /** Opens a one-to-one interview evaluation's report, the interview mock's exam report of the user's jam. */
    public static void openInterviewReport(Context context, int userJamId, String tikuPrefix) {
        // userJamId is widened to long, so the parameter is stored as a long value.
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/interview_mock/exam_report")
                .putParam("tiCourse", tikuPrefix)
                .putParam("userJamId", (long) userJamId)
                .build());
    }
}
