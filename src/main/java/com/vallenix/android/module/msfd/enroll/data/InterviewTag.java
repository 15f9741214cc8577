/*
 * Represents one interview tag that a list can select, with an id, a name and an enabled flag that
 * only a getter exposes; selection identity is the tag id.
 */
package com.vallenix.android.module.msfd.enroll.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.Selectable2;

public class InterviewTag extends BaseData implements Selectable2 {

    private int tagId;

    private String tagName;

    private boolean enable;

    private boolean selected;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public boolean isEnable() {
        return enable;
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
     * Matches only another InterviewTag with the same tagId; the name and the flags play no part.
     */
    @Override
    public boolean equals(Selectable2 other) {
        return (other instanceof InterviewTag) && (((InterviewTag) other).getTagId() == tagId);
    }

    @Override
    public boolean isExclusive() {
        return false;
    }
}
