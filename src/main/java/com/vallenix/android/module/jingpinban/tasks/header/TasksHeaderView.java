/*
 * Builds the header shown above a task list: it inflates its layout into itself and binds the
 * child views, and bind() fills them from one statistics record and passes the id, listener and
 * name on to the embedded filter view. The task type picks a TaskHeadConfig entry that supplies
 * the icons, background drawable and gradient colours. Only the Fudaoke type shows the sub-header.
 * That sub-header, and a non-empty service hint, both open the time-description dialog, while the
 * lecture button opens the teacher-selection dialog. Both dialogs are created on first use and
 * then kept in fields across later bind calls.
 */
package com.vallenix.android.module.jingpinban.tasks.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.tasks.filter.TaskFilterView;
import com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip.FudaokeTimeDesDialog;
import com.vallenix.android.module.jingpinban.tasks.header.fudaoke.selectteacher.SelectTeacherDialog;
import com.vallenix.android.module.jingpinban.detail.TaskStatistics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.ContextUtils2;
import unnamed.DimenUtils;

public class TasksHeaderView extends LinearLayout {

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.right)
    ImageView right;

    @BindView(R.id.item)
    View item;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.bg)
    View bg;

    @BindView(R.id.sub_header)
    View subHeader;

    @BindView(R.id.total_time)
    TextView totalTime;

    @BindView(R.id.go_lecture)
    TextView goLecture;

    @BindView(R.id.tip)
    TextView tip;

    @BindView(R.id.task_filter_view)
    TaskFilterView taskFilterView;
    /**
     * Created lazily by showTimeDesDialog and reused afterwards, so it keeps the id and text it
     * was first built with.
     */
    private FudaokeTimeDesDialog timeDesDialog;
    /**
     * Created on the first lecture-button click that finds an FbActivity, then reused by later
     * clicks.
     */
    private SelectTeacherDialog teacherDialog;

    /**
     * Both shorter constructors chain to the three-argument one, with null attributes and default
     * style 0.
     */
    public TasksHeaderView(Context context) {
        this(context, null);
    }

    public TasksHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TasksHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first: ButterKnife.bind looks the bound ids up among the children
        // just attached to this view, and a missing required id makes it throw.
        LayoutInflater.from(context).inflate(R.layout.jpb_detail_list_header_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Fills the header, then the filter view; statisticsData must not be null since both steps
     * read from it. Calling it again overwrites the texts and replaces the click listeners.
     */
    public void bind(long keId, int taskType,
                     TaskStatistics.StatisticsData statisticsData,
                     TaskFilterView.OnSelectListener onSelectListener) {
        bindHeader(keId, taskType, statisticsData);
        taskFilterView.setData(keId, onSelectListener, statisticsData.getName());
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the filter view
     * alone.
     */
    public void setTaskFilterVisible(int visibility) {
        taskFilterView.setVisibility(visibility);
    }

    void bindHeader(long keId, int taskType, TaskStatistics.StatisticsData statisticsData) {
        // Unknown task types fall back to the Exercise entry, so the header always gets some icon,
        // background and colours.
        TaskHeadConfig taskHeadConfig = TaskHeadConfig.of(taskType);
        icon.setImageResource(taskHeadConfig.iconRes);
        right.setImageResource(taskHeadConfig.rightIconRes);
        // 背景
        item.setBackgroundResource(taskHeadConfig.bgRes);
        // 副标题
        SpanUtils spanUtils = new SpanUtils();
        // setTypeface styles the text appended just before it, so only the counts are bold; a
        // total of 12 with 5 finished gives "共12个   已完成5个" with 12 and 5 bold.
        spanUtils.append("共")
                .setTypeface(Typeface.DEFAULT)
                .append(String.valueOf(statisticsData.getTotalCount()))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .append("个")
                .setTypeface(Typeface.DEFAULT);
        // The finished part is left out when nothing is finished, so a total of 12 with 0 finished
        // shows only "共12个".
        if (statisticsData.getFinishCount() != 0) {
            spanUtils.append("   已完成")
                    .setTypeface(Typeface.DEFAULT)
                    .append(String.valueOf(statisticsData.getFinishCount()))
                    .setTypeface(Typeface.DEFAULT_BOLD)
                    .append("个")
                    .setTypeface(Typeface.DEFAULT);
        }
        // The gradient runs left to right from the first to the second colour of the entry's
        // two-element array.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, taskHeadConfig.backgroundColors);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded, by 8dp each.
        gradientDrawable.setCornerRadii(new float[]{DimenUtils.dp(8), DimenUtils.dp(8), DimenUtils.dp(8), DimenUtils.dp(8), 0, 0, 0, 0});
        title.setText(statisticsData.getName());
        subtitle.setText(spanUtils.create());
        bg.setBackground(gradientDrawable);

        // Only taskType 9 (Fudaoke) gets the sub-header with the service-volume text and its click
        // target; every other type hides it.
        if (taskType == TaskHeadConfig.Fudaoke.taskType) {
            subHeader.setVisibility(VISIBLE);
            SpanUtils serviceSpan = new SpanUtils();
            // The explanation text is followed by the jpb_fudao_go_tip drawable as an inline
            // image.
            serviceSpan.append(statisticsData.getServiceVolumeExplanation())
                    .appendImage(R.drawable.jpb_fudao_go_tip, 2);
            totalTime.setText(serviceSpan.create());
            // The lambda captures this call's keId and statisticsData; it opens the dialog first,
            // then records the click for analytics.
            totalTime.setOnClickListener(v -> {
                showTimeDesDialog(keId, statisticsData.getServiceVolumeExplanation());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            subHeader.setVisibility(GONE);
        }

        // The tip does not depend on task type: any non-empty service hint shows it, and tapping
        // it opens the same dialog as the sub-header.
        if (!TextUtils.isEmpty(statisticsData.getServiceHint())) {
            tip.setVisibility(VISIBLE);
            tip.setText(statisticsData.getServiceHint());
            tip.setOnClickListener(v -> {
                showTimeDesDialog(keId, statisticsData.getServiceVolumeExplanation());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            tip.setVisibility(GONE);
        }

        // Set for every task type. Without an FbActivity in the context chain the click is only
        // tracked and no dialog opens, because the dialog needs the activity's dialog manager.
        goLecture.setOnClickListener(v -> {
            Activity activity1 = ContextUtils2.getActivity(this);
            if (!(activity1 instanceof FbActivity)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (teacherDialog == null) {
                teacherDialog = new SelectTeacherDialog(((FbActivity) activity1), ((FbActivity) activity1).getDialogManager(), keId);
            }
            teacherDialog.show();
            // The "order-position" value 页面中 marks a click from this page; FudaokeTimeDesDialog
            // logs the same event id with 浮层中 for its own button.
            EventTracker.logEvent(60010101L, "order-position", "页面中");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Does nothing when the view is not hosted in an FbActivity, because the dialog constructor
     * requires one.
     */
    private void showTimeDesDialog(long keId, String serviceVolumeExplanation) {
        Activity activity = ContextUtils2.getActivity(this);
        if (!(activity instanceof FbActivity)) {
            return;
        }
        // Only the first call's keId and text reach the dialog; later calls just show the cached
        // instance.
        if (timeDesDialog == null) {
            timeDesDialog = new FudaokeTimeDesDialog(((FbActivity) activity), keId, serviceVolumeExplanation);
        }
        timeDesDialog.show();
    }

    /**
     * Maps a numeric task type to the header's visual resources: two gradient colours, the leading
     * icon, the right-hand image and the item background.
     */
    enum TaskHeadConfig {
        Exercise(5, new int[]{-34531, -24804},
                R.drawable.jpb_task_icon_exercise, R.drawable.jpb_detail_header_right_exercise, R.drawable.jpb_detail_header_bg_exercise),
        Material(7, new int[]{-45768, -47064},
                R.drawable.jpb_task_icon_material, R.drawable.jpb_detail_header_right_material, R.drawable.jpb_detail_header_bg_material),
        PrimeEvaluation(10, new int[]{-1475329, -2347521},
                R.drawable.jpb_task_icon_test, R.drawable.jpb_detail_header_right_test, R.drawable.jpb_detail_header_bg_test),
        MiniLecture(6, new int[]{-43226, -37623},
                R.drawable.jpb_task_icon_mini_lecture, R.drawable.jpb_detail_header_right_mini_lecture, R.drawable.jpb_detail_header_bg_mini_lecture),
        Fudaoke(9, new int[]{-10523137, -11575047},
                R.drawable.jpb_task_icon_fudaoke, R.drawable.jpb_detail_header_right_fudaoke, R.drawable.jpb_detail_header_bg_fudaoke),
        WeekReport(11, new int[]{-7262213, -6477845},
                R.drawable.jpb_task_icon_week_report, R.drawable.jpb_detail_header_right_week_report, R.drawable.jpb_detail_header_bg_week_report),
        Jilei(102, new int[]{-16723824, -16730731},
                R.drawable.jpb_task_set_icon_jilei, R.drawable.jpb_detail_header_right_jilei, R.drawable.jpb_detail_header_bg_jilei),
        Yuxi(103, new int[]{-25203, -43454},
                R.drawable.jpb_task_set_icon_yuxi, R.drawable.jpb_detail_header_right_yuxi, R.drawable.jpb_detail_header_bg_yuxi),
        Training(13, new int[]{-25203, -43454},
                R.drawable.jpb_task_training_icon, R.drawable.jpb_detail_header_right_training, R.drawable.jpb_detail_header_bg_training),
        Custom(199, new int[]{-43956, -51142},
                R.drawable.jpb_task_set_icon_custom, R.drawable.jpb_detail_header_right_custom, R.drawable.jpb_detail_header_bg_custom),
        InterviewJam(14, new int[]{-43226, -37623},
                R.drawable.jpb_task_icon_interview_jam, R.drawable.jpb_detail_header_right_interview_jam, R.drawable.jpb_detail_header_bg_interview_jam),
        InterviewTutorship(15, new int[]{-10523137, -11575047},
                R.drawable.jpb_task_icon_interview_tutorship, R.drawable.jpb_detail_header_right_interview_tutorship, R.drawable.jpb_detail_header_bg_interview_tutorship),
        InterviewMnms(16, new int[]{-10519297, -7440897},
                R.drawable.jpb_task_icon_interview_mnms, R.drawable.jpb_detail_header_right_interview_mnms, R.drawable.jpb_detail_header_bg_interview_mnms),
        InterviewSmallClass(17, new int[]{-59535, -362441},
                R.drawable.jpb_task_icon_interview_small_class, R.drawable.jpb_detail_header_right_custom, R.drawable.jpb_detail_header_bg_interview_small_class),
        InterviewPractice(104, new int[]{-16723824, -16730731},
                R.drawable.jpb_task_set_icon_interview_practice, R.drawable.jpb_detail_header_right_interview_practice, R.drawable.jpb_detail_header_bg_interview_practice),
        ArticleTraining(18, new int[]{-22499, -24804},
                R.drawable.jpb_task_icon_article_training, R.drawable.jpb_detail_header_right_article_training, R.drawable.jpb_detail_header_bg_article_training),
        KeypointRecite(19, new int[]{-14250753, -12962310},
                R.drawable.jpb_task_icon_keypoint_recite, R.drawable.jpb_detail_header_right_keypoint_recite, R.drawable.jpb_detail_header_bg_keypoint_recite);
        /**
         * The value matched by of(); each entry uses a different number, so the lookup has exactly
         * one match or none.
         */
        public final int taskType;
        /**
         * Exactly two ARGB colours per entry, used as the start and end of the header gradient.
         */
        public final int[] backgroundColors;
        public final int iconRes;
        public final int rightIconRes;
        public final int bgRes;

        TaskHeadConfig(int taskType, int[] backgroundColors, int iconRes, int rightIconRes, int bgRes) {
            this.taskType = taskType;
            this.backgroundColors = backgroundColors;
            this.iconRes = iconRes;
            this.rightIconRes = rightIconRes;
            this.bgRes = bgRes;
        }

        /**
         * Linear search over values(), which returns a fresh array on each call; no match returns
         * Exercise rather than null, so of(9) gives Fudaoke and of(8) gives Exercise.
         */
        public static TaskHeadConfig of(int taskType) {
            for (TaskHeadConfig value : values()) {
                if (value.taskType == taskType) {
                    return value;
                }
            }
            return Exercise;
        }
    }

}
