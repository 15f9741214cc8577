/*
 * Renders one row of the prime-service list. bind looks up a TaskConfig from the stat's task type
 * to choose the icon, fills in the title, the pending count and an optional corner hint, and
 * installs a click listener. A click opens the lecture's tasks page at the tab matching the task
 * type, through the config's pageFetcher, and logs events. TaskConfig is the shared table from
 * task type number to icon and page builder, and any unknown type falls back to Exercise.
 */
package com.vallenix.android.module.jingpinban.overall.primeservice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Overall;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueMapper;

public class PrimeServiceViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.icon)
    ImageView iconView;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.subtitle)
    TextView subtitleView;
    @BindView(R.id.corner)
    TextView corner;

    public PrimeServiceViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.jpb_prime_service_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * Runs on every reuse of the holder, so each view is reset: the corner is hidden again when
     * there is no hint, and the click listener is replaced so it captures this stat rather than an
     * earlier one.
     */
    public void bind(Overall.UserPrimeServiceStat stat, long lectureId) {
        TaskConfig taskConfig = TaskConfig.of(stat.getTaskType());
        iconView.setImageResource(taskConfig.iconRes);
        titleView.setText(stat.getName());
        // For example, an unfinished count of 3 gives 待完成 3次; the count is formatted with the
        // default locale.
        subtitleView.setText(String.format("待完成 %d次", stat.getUnFinishCount()));
        if (!TextUtils.isEmpty(stat.getSpecialHint())) {
            corner.setText(stat.getSpecialHint());
            corner.setVisibility(View.VISIBLE);

            // for data log start
            {
                // This event is logged only when the corner hint is shown, while the one below is
                // logged on every bind.
                EventTracker.logEvent(60010094L);
            }
            // for data log end
        } else {
            corner.setVisibility(View.GONE);
        }

        itemView.setOnClickListener((v) -> onItemClick(taskConfig, lectureId, stat, v));

        // for data log start
        {
            EventTracker.logEvent(60010036L);
        }
        // for data log end
    }

    /**
     * Static, so it uses only the captured arguments; the hint event is logged only when the same
     * hint check as in bind passes, that is, when the corner was visible.
     */
    private static void onItemClick(TaskConfig taskConfig, long lectureId, Overall.UserPrimeServiceStat stat, View v) {
        Router.getInstance().open(v.getContext(), taskConfig.pageFetcher.apply(lectureId));

        // for data log start
        {
            EventTracker.logEvent(60010058L);
            if (!TextUtils.isEmpty(stat.getSpecialHint())) {
                EventTracker.logEvent(60010095L);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        // for data log end
    }

    /**
     * Each constant pairs a task type with an icon and a page builder whose tab index equals that
     * task type; MasterLive and SetLive share one icon.
     */
    enum TaskConfig {
        StudyRoom(2, R.drawable.jpb_studyroom_icon, createTasksPage(2)),
        MasterLive(1, R.drawable.jpb_master_live_icon, createTasksPage(1)),
        JamAnalysis(3, R.drawable.jpb_jam_analysis_icon, createTasksPage(3)),
        Manual(8, R.drawable.jpb_prime_manual_icon, createTasksPage(8)),
        Shuatiban(4, R.drawable.jpb_task_icon_shuati, createTasksPage(4)),
        SetLive(101, R.drawable.jpb_master_live_icon, createTasksPage(101)),
        Challenge(12, R.drawable.jpb_task_challenge_icon, createTasksPage(12)),
        Exercise(5, R.drawable.jpb_task_icon_exercise, createTasksPage(5)),
        MiniLecture(6, R.drawable.jpb_task_icon_mini_lecture, createTasksPage(6)),
        PrimeEvaluation(10, R.drawable.jpb_pre_test_icon, createTasksPage(10)),
        Material(7, R.drawable.jpb_task_icon_material, createTasksPage(7)),
        Fudaoke(9, R.drawable.jpb_task_icon_fudaoke, createTasksPage(9)),
        WeekReport(11, R.drawable.jpb_task_icon_week_report, createTasksPage(11)),
        Jilei(102, R.drawable.jpb_task_set_icon_jilei, createTasksPage(102)),
        Yuxi(103, R.drawable.jpb_task_set_icon_yuxi, createTasksPage(103)),
        Custom(199, R.drawable.jpb_task_set_icon_custom, createTasksPage(199)),
        Training(13, R.drawable.jpb_task_training_icon, createTasksPage(13)),
        InterviewJam(14, R.drawable.jpb_task_icon_interview_jam, createTasksPage(14)),
        InterviewTutorship(15, R.drawable.jpb_task_icon_interview_tutorship, createTasksPage(15)),
        InterviewMnms(16, R.drawable.jpb_task_icon_interview_mnms, createTasksPage(16)),
        InterviewPractice(104, R.drawable.jpb_task_set_icon_interview_practice, createTasksPage(104)),
        InterviewSmallClass(17, R.drawable.jpb_task_icon_interview_small_class, createTasksPage(17)),
        ArticleTraining(18, R.drawable.jpb_task_icon_article_training, createTasksPage(18)),
        KeypointRecite(19, R.drawable.jpb_task_icon_keypoint_recite, createTasksPage(19));

        public final int taskType;
        public final int iconRes;
        public final ValueMapper<Long, RouteRequest> pageFetcher;

        TaskConfig(int taskType, int iconRes, ValueMapper<Long, RouteRequest> pageFetcher) {
            this.taskType = taskType;
            this.iconRes = iconRes;
            this.pageFetcher = pageFetcher;
        }

        /**
         * Scans values() in order and returns the first match; any type with no constant, for
         * example 50, yields Exercise, so that row opens tab 5.
         */
        public static TaskConfig of(int taskType) {
            for (TaskConfig taskConfig : values()) {
                if (taskConfig.taskType == taskType) {
                    return taskConfig;
                }
            }
            return Exercise;
        }

        /**
         * Returns a lambda that builds a fresh RouteRequest on each call; with lectureId 42 and
         * tabIndex 2 the URL is /jingpinban/42/tasks/2, formatted with Locale.CHINESE whatever the
         * device locale is.
         */
        private static ValueMapper<Long, RouteRequest> createTasksPage(int tabIndex) {
            return (lectureId) -> new RouteRequest.Builder()
                    .setUrl(String.format(Locale.CHINESE, "/jingpinban/%d/tasks/%d", lectureId, tabIndex))
                    .build();
        }
    }
}
