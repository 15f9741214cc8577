package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A one-to-one tutoring subject, with the question-bank prefix it belongs to, and whether it is
 * the one currently chosen.
 */
public class O2OSubject extends BaseData {
    private long id;
    private String title;
    private String tikuPrefix;
    private boolean selected;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
