/*
 * Enumerates the looks an action button can take. Each style pairs a string resource, a text color
 * int, a background drawable and a bold flag. Four styles pass -1 as the text color and only
 * TIME_OUT sets an explicit ARGB literal, while EMPTY_STYLE sets every value to zero and is not
 * bold.
 */
package com.vallenix.android.module.kaoyan.leadstudy.detail.task.viewholder;

import com.vallenix.android.module.kaoyan.leadstudy.R;

public enum TaskActionStyle {
    LOCKED(R.string.kaoyan_leadstudy_task_action_empty_text, -1,
            R.drawable.kaoyan_leadstudy_action_locked_bg, false),
    OPENED(R.string.kaoyan_leadstudy_task_action_opened, -1,
            R.drawable.kaoyan_leadstudy_action_orange_bg, true),
    SEE_REPORT(R.string.kaoyan_leadstudy_task_action_see_report, -1,
            R.drawable.kaoyan_leadstudy_action_blue_bg, true),
    TO_REVIEW(R.string.kaoyan_leadstudy_task_action_review, -1,
            R.drawable.kaoyan_leadstudy_action_blue_bg, true),
    TIME_OUT(R.string.kaoyan_leadstudy_task_action_time_out, 0xFFFF5202,
            R.drawable.kaoyan_leadstudy_action_light_orange_bg, true),
    /**
     * Android never assigns zero as a resource id, so EMPTY_STYLE's text and background ids must
     * not be passed to resource lookups.
     */
    EMPTY_STYLE(0, 0, 0, false);

    private final int actionText;
    private final int textColor;
    private final int bgRes;  // 背景
    private final boolean isBold;  // 按钮是否粗体显示

    TaskActionStyle(int actionText, int textColor, int bgRes, boolean isBold) {
        this.actionText = actionText;
        this.textColor = textColor;
        this.bgRes = bgRes;
        this.isBold = isBold;
    }

    public int getActionText() {
        return actionText;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgRes() {
        return bgRes;
    }

    public boolean isBold() {
        return isBold;
    }
}
