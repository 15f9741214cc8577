/*
 * A card view for one lesson's tasks. bindLessonDetail stores the lesson and asks
 * JamProgressHelper.isProgressDone whether the video task, the exercise task, both or neither
 * qualify; when neither does, the whole card is hidden. showTaskContents then fills or hides each
 * of the two containers on its own, working from the stored lesson. The click handlers read that
 * same stored lesson later, so bindLessonDetail must run before any click. A video click goes
 * through playEpisode, which turns the episode's play status into either a player route or a
 * toast, and an exercise click opens the exercise through ReportRouter.
 */
package com.vallenix.android.gwy.mkjxk.analysis.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.AnalysisViewUtils;
import unnamed.DateFormatUtils4;
import unnamed.ReportRouter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;

public class TaskItemView extends LinearLayout {

    @BindView(R.id.iv_task_video_avatar)
    ImageView ivTaskVideoAvatar;
    @BindView(R.id.iv_task_exercise_avatar)
    ImageView ivTaskExerciseAvatar;
    @BindView(R.id.tv_video_time)
    TextView tvVideoTime;
    @BindView(R.id.tv_status_task_video)
    TextView tvStatusTaskVideo;
    @BindView(R.id.tv_status_task_exercise)
    TextView tvStatusTaskExercise;
    @BindView(R.id.task_video_container)
    View taskVideoContainer;
    @BindView(R.id.task_exercise_container)
    View taskExerciseContainer;
    @BindView(R.id.tv_task_video_tip)
    TextView tvTaskVideoTip;
    @BindView(R.id.tv_task_exercise_tip)
    TextView tvTaskExerciseTip;
    @BindView(R.id.tv_exercise_num)
    TextView tvExerciseNum;

    /**
     * Kept so that resource lookups, string lookups and routing can be done after construction.
     */
    private Context context;
    /**
     * Set by bindLessonDetail and read by showTaskContents and both click handlers; it is null
     * until the first bind.
     */
    private JamAnalysisLessonDetail lessonDetail;

    public TaskItemView(Context context) {
        this(context, null);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is inflated straight into this LinearLayout. ButterKnife.bind has to come
        // after it, because it looks up the bound ids among the children this inflate adds.
        LayoutInflater.from(context).inflate(R.layout.mkds_jam_detail_task_item_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Can be called again on a reused view, because every path sets the visibility of the card and
     * of both containers. A task counts only when it is non-null and its status passes
     * isProgressDone. For example, a video task that is present but does not pass, together with a
     * null exercise task, leaves the card GONE.
     */
    public void bindLessonDetail(JamAnalysisLessonDetail lessonDetail) {
        this.lessonDetail = lessonDetail;

        boolean videoTaskDone = lessonDetail.episodeTask != null
                && JamAnalysisLessonDetail.JamProgressHelper.isProgressDone(lessonDetail.episodeTask.status);
        boolean exerciseTaskDone = lessonDetail.exciseTask != null
                && JamAnalysisLessonDetail.JamProgressHelper.isProgressDone(lessonDetail.exciseTask.status);

        if (videoTaskDone || exerciseTaskDone) {
            setVisibility(VISIBLE);
            showTaskContents(videoTaskDone, exerciseTaskDone);
        } else {
            setVisibility(GONE);
        }
    }

    private void showTaskContents(boolean videoTaskDone, boolean exerciseTaskDone) {
        if (videoTaskDone) {
            taskVideoContainer.setVisibility(View.VISIBLE);

            // Status 10 gets the mkds_color_667bff colour, and every other status that reaches
            // this point gets mkds_color_ff8800; the exercise block below uses the same split.
            if (lessonDetail.episodeTask.status == 10) {
                tvStatusTaskVideo.setTextColor(context.getResources().getColor(R.color.mkds_color_667bff));
            } else {
                tvStatusTaskVideo.setTextColor(context.getResources().getColor(R.color.mkds_color_ff8800));
            }

            JamAnalysisLessonDetail.EpisodeTask.Episode episode = lessonDetail.episodeTask.episode;
            tvStatusTaskVideo.setText(JamAnalysisLessonDetail.JamProgressHelper.getProgressText(lessonDetail.episodeTask.status));
            if (episode != null) {
                tvVideoTime.setText(formatTimeRange(episode.startTime, episode.endTime));
            }

            // Each visible container loads the avatar separately, from the same teacher; with no
            // teacher, the image view is left untouched.
            if (lessonDetail.teacher != null) {
                AnalysisViewUtils.loadTeacherAvatar(ivTaskVideoAvatar, lessonDetail.teacher.avatar);
            }

            tvTaskVideoTip.setText(lessonDetail.episodeTask.tip);
        } else {
            taskVideoContainer.setVisibility(View.GONE);
        }

        if (exerciseTaskDone) {
            taskExerciseContainer.setVisibility(View.VISIBLE);

            if (lessonDetail.exciseTask.status == 10) {
                tvStatusTaskExercise.setTextColor(context.getResources().getColor(R.color.mkds_color_667bff));
            } else {
                tvStatusTaskExercise.setTextColor(context.getResources().getColor(R.color.mkds_color_ff8800));
            }

            tvStatusTaskExercise.setText(JamAnalysisLessonDetail.JamProgressHelper.getProgressText(lessonDetail.exciseTask.status));
            // Builds the count line from the subject title and the question count, so title "Math"
            // with questionCount 12 gives "Math · 共12题". The subject must be non-null whenever the
            // exercise task qualifies, because its title is read here directly.
            tvExerciseNum.setText(lessonDetail.subject.title + " · 共" + lessonDetail.exciseTask.questionCount + "题");
            if (lessonDetail.teacher != null) {
                AnalysisViewUtils.loadTeacherAvatar(ivTaskExerciseAvatar, lessonDetail.teacher.avatar);
            }
            tvTaskExerciseTip.setText(lessonDetail.exciseTask.tip);
        } else {
            taskExerciseContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The date and the weekday both come from the start timestamp, and the end timestamp adds only
     * its HH:mm. The range is therefore shown as a single day, in the shape "MM月dd日 · weekday ·
     * HH:mm-HH:mm", where the weekday text is whatever DateFormatUtils4.getWeekday returns; both
     * patterns use the device's default locale.
     */
    private String formatTimeRange(long startTimeStamp, long endTimeStamp) {
        SimpleDateFormat dateFormatDay = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return DateFormatUtils4.format(startTimeStamp, dateFormatDay)
                + " · " + DateFormatUtils4.getWeekday(startTimeStamp)
                + " · " + DateFormatUtils4.format(startTimeStamp, timeFormat)
                + "-" + DateFormatUtils4.format(endTimeStamp, timeFormat);
    }

    /**
     * The episode must be non-null, and the click handler checks this before calling. The route
     * path is built from kePrefix and id, so kePrefix "k" with id 42 gives "/k/episode/42/play",
     * and type, bizType and bizId go along as parameters. Any play status outside 0 to 4 falls
     * through to the jump-fail toast.
     */
    public void playEpisode(JamAnalysisLessonDetail.EpisodeTask.Episode episode) {
        // Play statuses 1 and 3 open the player; the others only show a hint
        switch (episode.playStatus) {
            case 4:
                UiHelper.showToast(context.getString(R.string.mkds_video_expire));
                break;
            case 2:
                UiHelper.showToast(context.getString(R.string.mkds_video_converting));
                break;
            case 1:
            case 3:
                RouteRequest playRequest = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/episode/%s/play", episode.kePrefix, episode.id))
                        .putParam("episodeType", episode.type)
                        .putParam("bizType", episode.bizType)
                        .putParam("bizId", episode.bizId)
                        .build();
                Router.getInstance().open(context, playRequest);
                break;
            case 0:
                UiHelper.showToast(context.getString(R.string.mkds_video_coming));
                break;
            default:
                UiHelper.showToast(context.getString(R.string.mkds_jump_fail));
                break;
        }
    }

    /**
     * Reads lessonDetail.episodeTask without a null check. This holds because the container is
     * made visible only when episodeTask is non-null, and a GONE view receives no clicks.
     */
    @OnClick(R.id.task_video_container)
    public void onTaskVideoContainerClicked() {
        JamAnalysisLessonDetail.EpisodeTask.Episode episode = lessonDetail.episodeTask.episode;
        if (episode != null) {
            playEpisode(episode);
        }
    }

    /**
     * The same reasoning covers exciseTask; when exercise is null, the click does nothing.
     */
    @OnClick(R.id.task_exercise_container)
    public void onTaskExerciseContainerClicked() {
        JamAnalysisLessonDetail.Exercise exercise = lessonDetail.exciseTask.exercise;
        if (exercise == null) {
            return;
        }
        ReportRouter.openExercise(context, exercise.tikuPrefix, exercise.tikuExerciseId);
    }
}
