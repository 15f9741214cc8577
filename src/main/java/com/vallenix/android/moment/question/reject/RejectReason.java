/*
 * A single rejection reason for the select group. It pairs the numeric code sent to the server
 * with the title shown to the user and carries the selection flag.
 */
package com.vallenix.android.moment.question.reject;

import com.vallenix.android.common.data.BaseData;

import unnamed.Selectable2;

public class RejectReason extends BaseData implements Selectable2 {
    private int reason;
    private String title;
    private boolean selected;

    /**
     * The selection flag starts false. Callers set it when the reason should be preselected.
     */
    public RejectReason(int reason, String title) {
        this.reason = reason;
        this.title = title;
    }

    public int getReason() {
        return reason;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Identity is the reason code, so two instances with the same code count as one selectable
     * item whatever their titles.
     */
    @Override
    public boolean equals(Selectable2 selectable) {
        return selectable instanceof RejectReason &&
                getReason() == ((RejectReason) selectable).getReason();
    }

    /**
     * Every reason can be picked and none is exclusive.
     */
    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }
}
