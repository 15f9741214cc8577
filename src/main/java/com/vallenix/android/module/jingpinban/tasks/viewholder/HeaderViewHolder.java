/*
 * Renders the header card of a task detail list: a title, a count subtitle, a colour gradient and
 * icons for each task type. The holder inflates the header layout and delegates to bindHeader.
 * bindHeader looks up the task type in TaskHeadConfig to pick the icons, background and gradient
 * colours, then fills the texts through ViewBinder. Because bindHeader is static and takes a view,
 * it works on any view carrying the same ids, not only this holder's item view.
 */
package com.vallenix.android.module.jingpinban.tasks.viewholder;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.detail.TaskStatistics;

import unnamed.DimenUtils;
import unnamed.DurationFormatter;
import unnamed.ViewBinder;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_detail_list_header_view, parent, false));
    }

    public void bind(int taskType, TaskStatistics.StatisticsData data) {
        bindHeader(taskType, data, itemView);
    }

    /**
     * Unknown task types still render, using the Exercise styling that TaskHeadConfig.of falls
     * back to.
     */
    static void bindHeader(int taskType, TaskStatistics.StatisticsData data, View view) {
        ViewBinder holder = new ViewBinder(view);
        TaskHeadConfig config = TaskHeadConfig.of(taskType);
        holder
                .setImageResource(R.id.icon, config.iconRes)
                .setImageResource(R.id.right, config.rightIconRes)
                .setBackgroundResource(R.id.item, config.bgRes);

        // Each setTypeface styles the piece appended just before it, so only the numbers are bold.
        // For 12 tasks with none finished the subtitle reads 共12个; with 3 finished it becomes 共12个
        // 已完成3个.
        SpanUtils ss = new SpanUtils();
        ss.append("共").setTypeface(Typeface.DEFAULT)
                .append(String.valueOf(data.getTotalCount())).setTypeface(Typeface.DEFAULT_BOLD)
                .append("个").setTypeface(Typeface.DEFAULT);
        if (data.getFinishCount() != 0) {
            ss.append("   已完成").setTypeface(Typeface.DEFAULT)
                    .append(String.valueOf(data.getFinishCount())).setTypeface(Typeface.DEFAULT_BOLD)
                    .append("个").setTypeface(Typeface.DEFAULT);
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, config.backgroundColors);
        // The radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left. Only
        // the two top corners are rounded by 8dp, and the bottom edge stays square.
        gradientDrawable.setCornerRadii(new float[]{DimenUtils.dp2px(8),DimenUtils.dp2px(8),DimenUtils.dp2px(8),DimenUtils.dp2px(8),0,0,0,0});
        holder
                .setText(R.id.title, data.getName())
                .setText(R.id.subtitle, ss.create())
                .setBackground(R.id.bg, gradientDrawable);
        // Only type 9, the Fudaoke entry in TaskHeadConfig, shows the sub-header with total study
        // time, which is cast to int before formatting. Every other type hides it with GONE so it
        // takes no space.
        if (taskType == 9) {
            holder.setVisibility(R.id.sub_header, View.VISIBLE)
                    .setText(R.id.total_time, String.format("总辅导时长：%s", DurationFormatter.formatDuration((int) data.getStudyTime())));
        } else {
            holder.setVisibility(R.id.sub_header, View.GONE);
        }
    }

    /**
     * Styling for each task type: the type code, two gradient colours drawn left to right, the
     * icon, the right-side image and the item background. Entries are matched by their code, not
     * by ordinal. If two entries ever carry the same code, the one declared first wins, because
     * of() returns the first match.
     */
    enum TaskHeadConfig {
        Exercise(5, new int[]{-34531, -24804}, R.drawable.jpb_task_icon_exercise, R.drawable.jpb_detail_header_right_exercise, R.drawable.jpb_detail_header_bg_exercise),
        Material(7, new int[]{-45768, -47064}, R.drawable.jpb_task_icon_material, R.drawable.jpb_detail_header_right_material, R.drawable.jpb_detail_header_bg_material),
        PrimeEvaluation(10, new int[]{-1475329, -2347521}, R.drawable.jpb_task_icon_test, R.drawable.jpb_detail_header_right_test, R.drawable.jpb_detail_header_bg_test),
        MiniLecture(6, new int[]{-43226, -37623}, R.drawable.jpb_task_icon_mini_lecture, R.drawable.jpb_detail_header_right_mini_lecture, R.drawable.jpb_detail_header_bg_mini_lecture),
        Fudaoke(9, new int[]{-10523137, -11575047}, R.drawable.jpb_task_icon_fudaoke, R.drawable.jpb_detail_header_right_fudaoke, R.drawable.jpb_detail_header_bg_fudaoke),
        WeekReport(11, new int[]{-7262213, -6477845}, R.drawable.jpb_task_icon_week_report, R.drawable.jpb_detail_header_right_week_report, R.drawable.jpb_detail_header_bg_week_report),

        Jilei(102, new int[]{-16723824, -16730731}, R.drawable.jpb_task_set_icon_jilei, R.drawable.jpb_detail_header_right_jilei, R.drawable.jpb_detail_header_bg_jilei),
        Yuxi(103, new int[]{-25203, -43454}, R.drawable.jpb_task_set_icon_yuxi, R.drawable.jpb_detail_header_right_yuxi, R.drawable.jpb_detail_header_bg_yuxi),
        Training(13, new int[]{-25203, -43454}, R.drawable.jpb_task_training_icon, R.drawable.jpb_detail_header_right_training, R.drawable.jpb_detail_header_bg_training),
        Custom(199, new int[]{-43956, -51142}, R.drawable.jpb_task_set_icon_custom, R.drawable.jpb_detail_header_right_custom, R.drawable.jpb_detail_header_bg_custom),

        InterviewJam(14, new int[]{-43226, -37623}, R.drawable.jpb_task_icon_interview_jam, R.drawable.jpb_detail_header_right_interview_jam, R.drawable.jpb_detail_header_bg_interview_jam),
        InterviewTutorship(15, new int[]{-10523137, -11575047}, R.drawable.jpb_task_icon_interview_tutorship, R.drawable.jpb_detail_header_right_interview_tutorship, R.drawable.jpb_detail_header_bg_interview_tutorship),
        InterviewMnms(16, new int[]{-10519297, -7440897}, R.drawable.jpb_task_icon_interview_mnms, R.drawable.jpb_detail_header_right_interview_mnms, R.drawable.jpb_detail_header_bg_interview_mnms),
        InterviewSmallClass(17, new int[]{-59535, -362441}, R.drawable.jpb_task_icon_interview_small_class, R.drawable.jpb_detail_header_right_custom, R.drawable.jpb_detail_header_bg_interview_small_class),
        InterviewPractice(104, new int[]{-16723824, -16730731}, R.drawable.jpb_task_set_icon_interview_practice, R.drawable.jpb_detail_header_right_interview_practice, R.drawable.jpb_detail_header_bg_interview_practice),

        ArticleTraining(18, new int[]{-22499, -24804}, R.drawable.jpb_task_icon_article_training, R.drawable.jpb_detail_header_right_article_training, R.drawable.jpb_detail_header_bg_article_training);

        public final int taskType;
        public final int[] backgroundColors;
        public final int iconRes;
        public final int rightIconRes;
        public final int bgRes;

        TaskHeadConfig(int taskType, int[] backgroundColors, int iconRes, int rightConRes, int bgRes) {
            this.taskType = taskType;
            this.backgroundColors = backgroundColors;
            this.iconRes = iconRes;
            this.rightIconRes = rightConRes;
            this.bgRes = bgRes;
        }

        /**
         * Scans the entries in declaration order. A code with no entry, such as 8, yields Exercise
         * rather than null, so callers never get null; of(9) returns Fudaoke.
         */
        public static TaskHeadConfig of(int taskType) {
            for (TaskHeadConfig task : TaskHeadConfig.values()) {
                if (task.taskType == taskType) {
                    return task;
                }
            }
            // default one
            return Exercise;
        }
    }


}
