/*
 * Decides what happens when a training step is tapped and returns a boolean result from the
 * handler it picks. handleStep dispatches on the step's type code and casts the step info to the
 * matching payload class. It then opens routes for episodes, exercises, reports, a text-and-video
 * page or the points page, or shows reward dialogs. Several handlers use StepReadStore to detect
 * the first visit to a step and mark it read, so the behavior and the return value can differ
 * between the first visit and later ones.
 */
package unnamed;

import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.article_training.R;
import com.vallenix.android.module.article_training.home.data.TrainingStep;
import com.vallenix.android.module.article_training.home.data.TrainingTaskDetail;

public class TrainingStepRouter {
    public static boolean handleStep(FbFragment fragment, TrainingTaskDetail task, TrainingStep step) {
        // A null step or null step info falls through to false.
        if (step != null && step.getStepInfo() != null) {
            // 引导课程不受锁定限制
            if (step.getStepInfo().getType() == 30) {
                // For this type the info must be an AmideGuidePayload, and the result is whatever
                // openEpisode returns.
                TrainingStep.AmideGuidePayload payload = (TrainingStep.AmideGuidePayload) step.getStepInfo();
                PrefixEpisode episode = payload.getEpisode();
                return openEpisode(fragment, episode);
            }

            // A locked step shows a toast and returns false without opening anything.
            if (step.isLocked()) {
                ToastUtils.showShort("请先完成上一任务");
                return false;
            }

            // Each case casts the step info to its payload class, so the type code and the payload
            // must match. Type 1 returns true without doing anything, and an unknown type returns
            // false.
            switch (step.getStepInfo().getType()) {
                case 20:
                    return openExerciseStep(fragment, step);
                case 70:                 // 奖励
                    return handleVallenixReward(fragment, task, step);
                case 60:                 // 老师评语
                    return handleTeacherComment(fragment, task, step);
                case 80:                 // 学习小结
                    return handleStudySummary(fragment, task, step);
                case 10:                 // 理论课程
                    return openEpisode(fragment, ((TrainingStep.TheoryPayload) step.getStepInfo()).getEpisode());
                case 50:                 // 资料
                    return handleMaterial(fragment, task, step);
                case 1:
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    private static boolean openEpisode(FbFragment fragment, PrefixEpisode episode) {
        if (episode == null) {
            return false;
        }

        // The route is "/{kePrefix}/episode/{id}/play", with favorites turned off and the
        // episode's biz ID and type attached.
        RouteRequest.Builder requestBuilder = new RouteRequest.Builder()
                .setUrl(String.format("/%s/episode/%s/play", episode.getKePrefix(), episode.getId()))
                .putParam("favoriteEnable", false)
                .putParam("bizId", episode.getBizId())
                .putParam("bizType", episode.getBizType());
        // A missing watch record counts as 0, and a progress of 0 or less leaves watchedProgress
        // out of the request.
        int progress = episode.getEpisodeWatch() != null ? episode.getEpisodeWatch().getWatchedLength() : 0;

        if (progress > 0) {
            requestBuilder.putParam("watchedProgress", progress);
        }
        return Router.getInstance().open(fragment, requestBuilder.build());
    }

    private static boolean openExerciseStep(FbFragment fragment, TrainingStep step) {
        TrainingStep.ExercisePayload payload = (TrainingStep.ExercisePayload) step.getStepInfo();
        TrainingStep.ExercisePayload.ExerciseSummary summary = payload.getExercise();

        // A finished step opens its report; any other step opens the exercise itself.
        if (step.isFinished()) {
            return openExerciseReport(fragment, summary);
        }

        return openExercise(fragment, summary);
    }

    private static boolean openExercise(FbFragment fragment, TrainingStep.ExercisePayload.ExerciseSummary summary) {
        // Review type 1 uses the prime_manual exercise route; any other value opens the regular
        // exercise route.
        if (summary.getReviewType() == 1) {
            return Router.getInstance().open(fragment, String.format("/%s/prime_manual/exercise/%s", summary.getTikuPrefix(), summary.getTikuExerciseId()));
        }

        return Router.getInstance().open(fragment, String.format("/%s/exercise/%s/open", summary.getTikuPrefix(), summary.getTikuExerciseId()));
    }

    private static boolean openExerciseReport(FbFragment fragment, TrainingStep.ExercisePayload.ExerciseSummary summary) {
        // A manual exercise has its own report route, separate from the standard one.
        if (summary.isManual()) {
            return Router.getInstance().open(fragment, String.format("/%s/articleTraining/manualReport/%s", summary.getTikuPrefix(), summary.getTikuExerciseId()));
        }

        return Router.getInstance().open(fragment, String.format("/%s/articleTraining/exercise/%s/report", summary.getTikuPrefix(), summary.getTikuExerciseId()));
    }

    private static boolean handleTeacherComment(FbFragment fragment, TrainingTaskDetail task, TrainingStep step) {
        // Read state is recorded before the comment is checked. The result is therefore true only
        // if the very first visit finds a comment to show, and every later visit returns false.
        boolean firstEnter = !StepReadStore.isRead(task.getId(), step.getId());
        if (firstEnter) {
            StepReadStore.markRead(task.getId(), step.getId());
        }

        TrainingStep.TeacherCommentPayload payload = (TrainingStep.TeacherCommentPayload) step.getStepInfo();
        // An empty comment means none is available yet, so a waiting toast is shown and nothing
        // opens.
        if (StringUtils2.isEmpty(payload.getComment())) {
            ToastUtils.showShort("老师已收到你的作答，请耐心等待");
            return false;
        }

        // Teacher comments carry no video, so displayVideo is null.
        openDisplayTextVideo(fragment, "老师点评", task.getMergeTitle(), payload.getTeacher(), payload.getCommentTime(), payload.getComment(), null);
        return firstEnter;
    }

    private static boolean handleStudySummary(FbFragment fragment, TrainingTaskDetail task, TrainingStep step) {
        boolean firstEnter = !StepReadStore.isRead(task.getId(), step.getId());
        if (firstEnter) {
            StepReadStore.markRead(task.getId(), step.getId());
        }

        TrainingStep.StudySummaryPayload payload = (TrainingStep.StudySummaryPayload) step.getStepInfo();

        // A summary uses the task's teacher and a time of 0, and it can carry both text and video.
        openDisplayTextVideo(fragment, "学习小结", task.getMergeTitle(), task.getTeacher(), 0, payload.getTextIntroduction(), payload.getVideoIntroduction());
        return firstEnter;
    }

    /**
     * Opens the shared text-and-video page. Both callers ignore this result and return firstEnter
     * instead.
     */
    private static boolean openDisplayTextVideo(FbFragment fragment, String pageTitle, String title, Teacher teacher, long time, String displayText, String displayVideo) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/articleTraining/displayTextVideo")
                .putParam("pageTitle", pageTitle)
                .putParam("title", title)
                .putParam("teacher", teacher)
                .putParam("time", time)
                .putParam("displayText", displayText)
                .putParam("displayVideo", displayVideo)
                .build();
        return Router.getInstance().open(fragment, request);
    }

    private static boolean handleMaterial(FbFragment fragment, TrainingTaskDetail task, TrainingStep step) {
        TrainingStep.MaterialPayload payload = (TrainingStep.MaterialPayload) step.getStepInfo();

        // An empty URL returns false before any read mark is written, so the first-visit dialog
        // can still appear once a URL is present.
        if (StringUtils2.isEmpty(payload.getUrl())) {
            return false;
        }

        boolean firstEnter = !StepReadStore.isRead(task.getId(), step.getId());
        // The first visit shows a reward dialog whose confirm button downloads or opens the
        // material; later visits skip the dialog. Both paths return true.
        if (firstEnter) {
            StepReadStore.markRead(task.getId(), step.getId());

            new TaskRewardDialog(fragment.getFbActivity())
                    .setTopBgRes(R.drawable.article_training_study_reward)
                    .setTitleText(payload.getBrief())
                    .setSubTitle("")
                    .setMessage("恭喜你完成了本关任务，老师给你准备的论据资料，快打开学习吧！")
                    .setActionText("查看资料")
                    .setConfirmListener(v -> MaterialCacheManager.startDownloadOrOpen(fragment.getFbActivity(), task.getId(), step.getId(), payload.getUrl()))
                    .show();
        } else {
            MaterialCacheManager.startDownloadOrOpen(fragment.getFbActivity(), task.getId(), step.getId(), payload.getUrl());
        }
        return true;
    }

    private static boolean handleVallenixReward(FbFragment fragment, TrainingTaskDetail task, TrainingStep step) {
        TrainingStep.VallenixRewardPayload payload = (TrainingStep.VallenixRewardPayload) step.getStepInfo();

        // An amount of 0 or less returns false and leaves the step unread.
        if (payload.getAmount() <= 0) {
            return false;
        }

        boolean firstEnter = !StepReadStore.isRead(task.getId(), step.getId());
        // The first visit only shows the reward dialog and returns false. Later visits open the
        // points page and return the router's result.
        if (firstEnter) {
            StepReadStore.markRead(task.getId(), step.getId());

            // The dialog title is the amount in 25sp orange, then an unstyled space, then the
            // label text in 18sp dark, with both styled parts bold.
            SpannableStringBuilder titleSpannable = new SpanUtils()
                    .append(String.valueOf(payload.getAmount()))
                    .setSpans(new TextStyleSpan(DensityUtils2.sp2px(25), 0xFFFF6323, true))
                    .append(" ")
                    .append("书币")
                    .setSpans(new TextStyleSpan(DensityUtils2.sp2px(18), 0xFF1B2126, true))
                    .create();

            // The confirm button opens the same points route used on later visits. The message
            // fills in the phase title, the level name and the amount, in that order.
            new TaskRewardDialog(fragment.getFbActivity())
                    .setTopBgRes(R.drawable.article_training_phase_reward)
                    .setTitleText(titleSpannable)
                    .setSubTitle("奖励将在24小时内自动到账")
                    .setMessage(String.format("恭喜你完成了“%s”阶段的学习！本阶段，你的表现非常好，获得了%s等级，送给你%s书币！", task.getPhaseTitle(), payload.getLevelName(), payload.getAmount()))
                    .setActionText("前往书桥商城")
                    .setConfirmListener(v -> Router.getInstance().open(fragment, "/my/points"))
                    .show();
            return false;
        }

        return Router.getInstance().open(fragment, "/my/points");
    }


}
