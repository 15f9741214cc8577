package com.vallenix.android.ke.detail.spec;

import com.vallenix.android.common.data.BaseData;

/**
 * One choice of a lecture spec (label), and whether the user has chosen it.
 */
public class SpecItem extends BaseData {
    private long id;
    private String name;
    private boolean selected;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
