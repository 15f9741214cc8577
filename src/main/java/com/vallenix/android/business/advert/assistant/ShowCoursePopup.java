package com.vallenix.android.business.advert.assistant;

import com.vallenix.android.common.data.BaseData;

/**
 * Whether a popup shows before a course is bought, with its message, its two buttons' texts and
 * the link its accepting button opens.
 */
public class ShowCoursePopup extends BaseData {
    private Boolean show;
    public String msg;
    public String acceptButton;
    public String refuseButton;
    public String link;

    /**
     * A missing (null) value is false.
     */
    public boolean isShow() {
        return show != null && show;
    }
}
