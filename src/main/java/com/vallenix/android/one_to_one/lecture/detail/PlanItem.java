/*
 * Holds one plan entry: id, title, type, user status and index, which have getters only, plus two
 * flags that callers set. The two type constants are values for comparison with getType.
 */
package com.vallenix.android.one_to_one.lecture.detail;

import com.vallenix.android.common.data.BaseData;

public class PlanItem extends BaseData {

    public static final int TYPE_LECTURE_THEORY = 10;
    public static final int TYPE_LECTURE_LIVE = 5;

    private int index;

    private String title;
    private boolean selected;
    private boolean planSelected;
    private int type;
    private int id;
    private int userStatus;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reports the planSelected flag, so it pairs with setPlanSelected and is independent of
     * isSelected.
     */
    public boolean isFocus() {
        return planSelected;
    }

    public void setPlanSelected(boolean planSelected) {
        this.planSelected = planSelected;
    }

    public int getUserStatus() {
        return userStatus;
    }
}
