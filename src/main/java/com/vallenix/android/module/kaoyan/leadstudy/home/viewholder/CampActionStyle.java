/*
 * Bundles the look of a camp's action button: a string resource for its text, an ARGB text colour,
 * a background drawable and a bold flag. Each constant fixes one combination, read back through
 * the getters.
 */
package com.vallenix.android.module.kaoyan.leadstudy.home.viewholder;

import com.vallenix.android.module.kaoyan.leadstudy.R;

public enum CampActionStyle {
    /**
     * The first two styles use bold white text; the two after them use grey, non-bold text on the
     * gray background drawable.
     */
    JOINED(R.string.kaoyan_leadstudy_camp_status_joined, 0xFFFFFFFF, R.drawable.kaoyan_leadstudy_action_blue_bg, true),
    JOIN_START(R.string.kaoyan_leadstudy_camp_status_join_start, 0xFFFFFFFF, R.drawable.kaoyan_leadstudy_action_orange_bg, true),
    JOIN_END(R.string.kaoyan_leadstudy_camp_status_join_end, 0xFF9B9B9B, R.drawable.kaoyan_leadstudy_action_gray_bg, false),
    ALREADY_JOINED(R.string.kaoyan_leadstudy_camp_status_already_joined, 0xFF9B9B9B, R.drawable.kaoyan_leadstudy_action_gray_bg, false),


    /**
     * All four values are zero or false, so this style supplies no text, colour or background
     * resource.
     */
    EMPTY_STYLE(0, 0, 0, false),
    ;

    private final int actionText;
    private final int textColor;
    private final int bgRes;
    private final boolean isBold;

    CampActionStyle(int actionText, int textColor, int bgRes, boolean isBold) {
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
