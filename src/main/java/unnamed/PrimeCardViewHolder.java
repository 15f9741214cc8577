/*
 * Binds one task card in a RecyclerView list. It picks a cover icon from the task type, styles the
 * status label, fills in the text, teacher and avatar, shows an optional handout download row, and
 * wires the click handlers. A card click first registers a result listener on the hosting context
 * for some tasks, then navigates and logs events. The expand helper is rebuilt on every bind and
 * kept in a field, so setExpanded can later collapse or expand the current description. When a
 * registered result returns, onActivityResult updates the task's status and rewrites the status
 * label through the binder captured at bind time.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.PrimeLecture;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PrimeCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until the first bindTask call, then replaced on every bind, so it always refers to the
     * description of the most recently bound task.
     */
    ExpandHelper expandHelper;

    public PrimeCardViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_task_card_item, parent, false));
    }

    public PrimeCardViewHolder(View itemView) {
        super(itemView);
    }

    public void bindLecture(PrimeLecture lecture, Task task, String courseName) {
        // Delegates all view work to bindTask, passing only the lecture id, then logs the list
        // event with the course and task type names.
        bindTask(lecture.getId(), task, courseName);
        // 事件埋点
        EventTracker.logEvent(60010009L, "course", courseName, "content", task.getTypeName());
    }

    public void bindTask(long lectureId, Task task, String courseName) {
        // A fresh binder per bind; the click lambdas capture it, so later callbacks write into
        // this holder's views.
        final ViewBinder binder = new ViewBinder(itemView);

        // Cover icon
        int coverIcon = 0;
        // Any task type not listed below leaves coverIcon at 0, and that value is passed to the
        // icon view unchanged. Types 1 and 101 share the same drawable.
        switch (task.getTaskType()) {
            case 1: {
                coverIcon = R.drawable.jpb_task_live;
                break;
            }
            case 2: {
                coverIcon = R.drawable.jpb_task_studyroom;
                break;
            }
            case 3: {
                coverIcon = R.drawable.jpb_task_jam;
                break;
            }
            case 4: {
                coverIcon = R.drawable.jpb_task_shuati;
                break;
            }
            case 5: {
                coverIcon = R.drawable.jpb_task_exercise;
                break;
            }
            case 6: {
                coverIcon = R.drawable.jpb_task_min_lecture;
                break;
            }
            case 7: {
                coverIcon = R.drawable.jpb_task_material;
                break;
            }
            case 8: {
                coverIcon = R.drawable.jpb_task_prime_manual;
                break;
            }
            case 9: {
                coverIcon = R.drawable.jpb_task_fudaoke;
                break;
            }
            case 10: {
                coverIcon = R.drawable.jpb_task_prime_evaluation;
                break;
            }
            case 11: {
                coverIcon = R.drawable.jpb_task_week_report;
                break;
            }
            case 12: {
                coverIcon = R.drawable.jpb_task_challenge;
                break;
            }
            case 13: {
                coverIcon = R.drawable.jpb_task_refine_training;
                break;
            }
            case 14: {
                coverIcon = R.drawable.jpb_task_interview_jam;
                break;
            }
            case 15: {
                coverIcon = R.drawable.jpb_task_interview_tutorship;
                break;
            }
            case 16: {
                coverIcon = R.drawable.jpb_task_interview_mnms;
                break;
            }
            case 17: {
                coverIcon = R.drawable.jpb_task_interview_small_class;
                break;
            }
            case 18: {
                coverIcon = R.drawable.jpb_task_article_training;
                break;
            }
            case 19: {
                coverIcon = R.drawable.jpb_task_keypoint_recite;
                break;
            }
            case 101: {
                coverIcon = R.drawable.jpb_task_live;
                break;
            }
            case 102: {
                coverIcon = R.drawable.jpb_task_set_jilei;
                break;
            }
            case 103: {
                coverIcon = R.drawable.jpb_task_set_yuxi;
                break;
            }
            case 104: {
                coverIcon = R.drawable.jpb_task_set_interview_practice;
                break;
            }
            case 199: {
                coverIcon = R.drawable.jpb_home_card_icon_custom;
                break;
            }
        }

        // Label color
        int statusTextColor;
        boolean needBreakLabel = true;
        // These two statuses each get their own color and clear needBreakLabel. Every other status
        // keeps the flag and uses the default color.
        switch (task.getStatus()) {
            case Task.STATUS_COMING: {
                statusTextColor = 0x663c7cfc;
                needBreakLabel = false;
                break;
            }
            case Task.STATUS_FINISHED: {
                statusTextColor = 0xffdee2ea;
                needBreakLabel = false;
                break;
            }
            default: {
                statusTextColor = 0xff3c7cfc;
                break;
            }
        }
        final SpanUtils statusSpanUtils = new SpanUtils()
                .append(task.getStatusShowName());
        // Only statuses in the default branch are bold; for STATUS_COMING the flag is false, so
        // the label gets its own color and regular weight.
        if (needBreakLabel) {
            statusSpanUtils.setBold();
        }
        statusSpanUtils.setForegroundColor(statusTextColor);



        binder
                .setImageResource(R.id.custom_task_set_icon,coverIcon)
                .setText(R.id.task_name, task.getTitle())
                .setText(R.id.time, task.getSubTitle())
                .setText(R.id.task_start, JingpinbanTimeFormatter.formatClock(task.getPublishTime()))
                .setText(R.id.task_status, statusSpanUtils.create())
                .setText(R.id.task_desc, task.getSuggest())
                .setOnClickListener(R.id.card, (view) -> {
                    // Registering before navigating means the listener is already in place when
                    // the opened screen returns its result.
                    registerResultListener(task, binder);
                    // 跳转
                    ExerciseNavigator.openTask(view.getContext(), lectureId, task, itemView.findViewById(R.id.transition_view));

                    // 事件埋点
                    EventTracker.logEvent(60010044L, "course", courseName, "content", task.getTypeName());
                    PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.task");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
        // A new expand helper is created after the description text is set, and it starts
        // collapsed, replacing any helper from an earlier bind of this holder.
        setupExpand((ExpandableTextView) binder.findView(R.id.task_desc), binder.findView(R.id.expand_flag));

        // Teacher
        Teacher taskTeacher = task.getTeacher();
        // The teacher label and its divider hide together when getTaskTeacher() is empty. The name
        // field is filled from the Teacher object instead, and gets null when there is none.
        binder
                .setText(R.id.teacher_name, task.getTaskTeacher())
                .setVisibility(R.id.teacher_name, TextUtils.isEmpty(task.getTaskTeacher()) ? View.GONE : View.VISIBLE)
                .setVisibility(R.id.name_title_divider, TextUtils.isEmpty(task.getTaskTeacher()) ? View.GONE : View.VISIBLE)
                .setText(R.id.name, taskTeacher == null ? null : taskTeacher.getName());

        String avatarUrl = taskTeacher == null ? null : taskTeacher.getAvatar();
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.startsWith("http://") && !avatarUrl.startsWith("https://")) {
            avatarUrl = taskTeacher.getAvatarUrl(DimenUtils.dp(32), DimenUtils.dp(32));
        }
        // With no teacher, the loader receives a null URL for the circle-cropped avatar.
        ImageLoader.with(itemView).load(avatarUrl).apply(new ImageOptions().circleCrop()).into((ImageView) binder.findView(R.id.teacher_avatar));
        bindTypeName(task, binder);
        bindDownloadMaterial(task, binder);
        ((RatingBar) binder.findView(R.id.promote_rate)).setMaxEnabledStars(task.getPromotedRate());
        // Exposure is reported on every bind, including when a recycled holder is rebound.
        PrimeLectureTracker.trackExposure(itemView, "jpbhome.task");



    }

    private void setupExpand(ExpandableTextView descText, View expandFlag) {
        expandHelper = new ExpandHelper(descText, expandFlag);
        expandHelper.setOnExpandStateChangeListener((expanded, animating) -> onExpandStateChanged(descText, expandFlag, expanded, animating));
        expandHelper.setExpanded(false);
    }

    /**
     * While collapsed, the description is made non-clickable. While expanded, a tap on the text is
     * forwarded to the expand flag as though the flag itself had been tapped.
     */
    private static void onExpandStateChanged(ExpandableTextView descText, View expandFlag, boolean expanded, boolean animating) {
        if (!expanded) {
            descText.setOnClickListener(null);
            descText.setClickable(false);
        } else {
            descText.setOnClickListener(v -> performClickAndTrack(expandFlag, v));
        }
    }

    private static void performClickAndTrack(View expandFlag, View v) {
        expandFlag.performClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setExpanded(boolean expanded) {
        // Does nothing if the holder has never been bound, because no helper exists yet.
        if (expandHelper != null) {
            expandHelper.setExpanded(expanded);
        }
    }

    private void bindDownloadMaterial(Task task, ViewBinder binder) {

        // Hidden up front so a recycled holder never keeps a previous task's download row. Only
        // types 1, 6 and 17 can show it again.
        binder.setVisibility(R.id.download_material_group, View.GONE);
        if (task.getTaskType() == 1
                || task.getTaskType() == 6
                || task.getTaskType() == 17) {
            // The cast relies on getTaskInfo returning an EpisodeTask for these three types. A
            // null task info or episode leaves the row hidden.
            Task.EpisodeTask episodeTask = (Task.EpisodeTask) task.getTaskInfo();
            if (episodeTask == null) {
                return;
            }
            PrefixEpisode episode = episodeTask.getEpisode();
            if (episode == null) {
                return;
            }
            bindMaterialEpisode(episode, binder);
        } else {
            binder.setVisibility(R.id.download_material_group, View.GONE);
        }
    }

    private static void bindMaterialEpisode(PrefixEpisode episode, ViewBinder binder) {
        // An episode without a material id gets no download row.
        if (TextUtils.isEmpty(episode.getMaterialId())) {
            binder.setVisibility(R.id.download_material_group, View.GONE);
            return;
        }
        EpisodeMaterialDownloadTask downloadTask2 = new EpisodeMaterialDownloadTask(episode.getKePrefix(), episode);
        // The label is chosen from isDownloaded at bind time: the view text if the handout is
        // present, the download text otherwise.
        binder.setVisibility(R.id.download_material_group, View.VISIBLE)
                .setText(R.id.download_material, downloadTask2.isDownloaded() ? "查看讲义" : "下载讲义")
                .setOnClickListener(R.id.download_material, (v)-> onMaterialClick(downloadTask2, v));
    }

    private static void onMaterialClick(EpisodeMaterialDownloadTask downloadTask2, View v) {
        // Download state is checked again at click time, so a download that finished after the
        // bind opens the file even though the label was not refreshed.
        if (downloadTask2.isDownloaded()) {
            downloadTask2.open(v.getContext());
        } else {
            downloadTask2.start();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 注册任务执行返回后的通知
     */
    private void registerResultListener(Task task, ViewBinder binder) {
        // Only exercise tasks that are not yet in STATUS_FINISHED listen for a result.
        if (task.getTaskType() == 5 && task.getStatus() != Task.STATUS_FINISHED) {
            // Registration only happens when the item's context implements ResultRegistrar;
            // otherwise no result is observed. The lambda holds this bind's task and binder.
            if (itemView.getContext() instanceof ExerciseNavigator.ResultRegistrar) {
                ((ExerciseNavigator.ResultRegistrar) itemView.getContext()).addHighlight((requestCode, resultCode, data) ->
                        onActivityResult(task, binder, requestCode, resultCode, data));
            }
        }
    }

    private static boolean onActivityResult(Task task, ViewBinder binder, int requestCode, int resultCode, Intent data) {
        // Returns true for either of the two request codes, even when the result is not OK, and
        // false for all other codes so that other handlers can take them.
        if (526 == requestCode || 1997 == requestCode) {
            int realResultCode = resultCode;
            // A "realResultCode" extra overrides the delivered code. For example, delivered
            // RESULT_CANCELED plus extra RESULT_OK counts as OK.
            if (null != data && null != data.getExtras() && data.getExtras().containsKey("realResultCode")) {
                realResultCode = data.getIntExtra("realResultCode", 0);
            }
            if (realResultCode == Activity.RESULT_OK) {
                task.setStatus(10);
                // Label text comes from the exercise status string. The color is chosen by whether
                // the new status equals STATUS_ONGOING.
                binder.setText(R.id.task_status, Task.Exercise.getStatusString(task.getStatus()))
                        .setTextColor(R.id.task_status,
                                task.getStatus() == Task.STATUS_ONGOING ? 0xff3c7cfc : 0xffdee2ea);
            }
            return true;
        }
        return false;
    }

    private void bindTypeName(Task task, ViewBinder binder){
        // The type-name label is visible only for task types 199 and 2, and hidden for every other
        // type.
        binder.setText(R.id.custom_task_set_name,task.getTypeName())
                .setVisibility(R.id.custom_task_set_name,task.getTaskType()==199||task.getTaskType()==2);
    }
}
