/*
 * Fixed set of styles for the status action on a camp list card; each constant bundles a text
 * string resource, a text color, a background drawable and a bold flag, all read back through
 * plain getters.
 */
package com.vallenix.android.module.kaoyan.leadstudy.home;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.vallenix.android.module.kaoyan.leadstudy.R;

/**
 * 描述：在活动列表卡片上展示的活动状态
 */
public enum CampActionStyle {
    /**
     * The two bold states pass -1 as text color instead of the gray used by the ended and
     * already-joined states.
     */
    JOINED(R.string.kaoyan_leadstudy_camp_status_joined, -1 ,R.drawable.kaoyan_leadstudy_action_blue_bg, true),
    JOIN_START(R.string.kaoyan_leadstudy_camp_status_join_start, -1, R.drawable.kaoyan_leadstudy_action_orange_bg, true),
    JOIN_END(R.string.kaoyan_leadstudy_camp_status_join_end, 0xFF9B9B9B, R.drawable.kaoyan_leadstudy_action_gray_bg, false),
    ALREADY_JOINED(R.string.kaoyan_leadstudy_camp_status_already_joined, 0xFF9B9B9B, R.drawable.kaoyan_leadstudy_action_gray_bg, false),
    /**
     * Zero is not a valid Android resource id, so this constant carries no text or background to
     * show.
     */
    EMPTY_STYLE(0, 0, 0, false);

    @StringRes
    private final int actionText;
    @ColorInt
    private final int textColor;
    @DrawableRes
    private final int bgRes;
    private final boolean isBold;

    CampActionStyle(@StringRes int actionText, @ColorInt int textColor, @DrawableRes int bgRes, boolean isBold) {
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
