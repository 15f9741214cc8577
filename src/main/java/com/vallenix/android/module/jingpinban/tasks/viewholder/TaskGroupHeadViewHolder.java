/*
 * Inflates a group header row for a RecyclerView and styles it from a numeric task type.
 * bindTaskHeader looks the type up in the UIConfig table to pick the background drawable, the main
 * title color and the main title's vertical bias, then writes both titles. bindTaskType is the
 * shorthand that uses one name for both titles. Any type not in the table is drawn with the
 * SetCustom style.
 */
package com.vallenix.android.module.jingpinban.tasks.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;

import unnamed.ViewBinder;

public class TaskGroupHeadViewHolder extends RecyclerView.ViewHolder {
    public TaskGroupHeadViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jpb_group_header_view, parent, false));
    }

    public void bindTaskType(int taskType, String groupName) {
        bindTaskHeader(taskType, groupName, groupName);
    }

    /**
     * The small type label is visible only when the raw type is 199. An unlisted type such as 5
     * gets the SetCustom background and color but keeps the label hidden, because the visibility
     * test compares taskType itself rather than the resolved config.
     */
    public void bindTaskHeader(int taskType, String typeTitle, String mainTitleText) {
        UIConfig uiConfig = UIConfig.of(taskType);
        new ViewBinder(itemView)
                .setBackgroundResource(R.id.top_bg, uiConfig.bgResId)
                .setText(R.id.task_type_name, typeTitle)
                .setVisibility(R.id.task_type_name, taskType == UIConfig.SetCustom.taskType)
                .setTextColor(R.id.task_name, uiConfig.titleColor)
                .setText(R.id.task_name, mainTitleText)
        ;

        View taskName = itemView.findViewById(R.id.task_name);
        ((ConstraintLayout.LayoutParams) taskName.getLayoutParams()).verticalBias = uiConfig.verticalBias;
        // Changing verticalBias on the existing params object does not trigger a layout by itself.
        // Passing the params back requests one, so the new bias is applied.
        taskName.setLayoutParams(taskName.getLayoutParams());
    }

    enum UIConfig {
        SetCustom(199, R.drawable.jpb_task_set_detail_top_custom, 0xffff7641, 0.62f),
        PrimeEvaluation(10, R.drawable.jpb_group_prime_evaluation, 0xffda59ff, 0.62f),
        SetLive(101, R.drawable.jpb_task_set_detail_top_live, 0xfffb523b, 0.62f),
        SetJilei(102, R.drawable.jpb_task_set_detail_top_jilei, 0xffff9100, 0.62f),
        SetYuxi(103, R.drawable.jpb_task_set_detail_top_yuxi, 0xffff7f5c, 0.62f),
        SetInterviewPractice(104, R.drawable.jpb_task_set_detail_top_interview_practice, 0xffff9100, 0.62f);

        private final int taskType;
        private final int bgResId;
        private final int titleColor;
        private final float verticalBias;

        UIConfig(int taskType, int bgResId, int titleColor, float verticalBias) {
            this.taskType = taskType;
            this.bgResId = bgResId;
            this.titleColor = titleColor;
            this.verticalBias = verticalBias;
        }

        static UIConfig of(int taskType) {
            for (UIConfig e : values()) {
                if (e.taskType == taskType) {
                    return e;
                }
            }
            return SetCustom;
        }
    }
}
