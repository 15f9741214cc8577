package com.vallenix.android.module.kaoyan.sentence.study.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One entry of a sentence's action directory, with its sub-entries. The server gives the action,
 * its title and whether it can be opened; level, the indexes and hide are set locally for the
 * directory list.
 */
public class LDStepTree extends BaseData {
    private int actionId;
    private String title;
    private boolean canView;
    private boolean solution;
    private List<LDStepTree> child;

    // 本地字段
    private int level;
    private int topIndex;
    private int subIndex;
    private boolean hide;

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanView() {
        return canView;
    }

    public boolean isSolution() {
        return solution;
    }

    public List<LDStepTree> getChild() {
        return child;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
