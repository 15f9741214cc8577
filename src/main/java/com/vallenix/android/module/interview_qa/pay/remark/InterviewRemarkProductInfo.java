/*
 * Product subtype for the remark purchase grid. It adds recommendation fields and a mutable
 * selected flag, and implements Selectable2 so it can be wrapped in SelectableProduct.
 */
package com.vallenix.android.module.interview_qa.pay.remark;

import com.vallenix.android.business.salecenter.data.Product;

import unnamed.Selectable2;

public class InterviewRemarkProductInfo extends Product implements Selectable2 {
    private boolean recommend;
    private String recommendDesc;
    private boolean selected;

    public boolean isRecommend() {
        return recommend;
    }

    public String getRecommendDesc() {
        return recommendDesc;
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
     * Takes a Selectable2, so it overloads Object.equals rather than overriding it. Two items
     * match when both are this type and their product ids compare equal with ==, whatever their
     * selection state.
     */
    @Override
    public boolean equals(Selectable2 other) {
        return other instanceof InterviewRemarkProductInfo &&
                this.getProductId() == ((InterviewRemarkProductInfo) other).getProductId();
    }

    /**
     * Every instance reports itself as enabled and not exclusive.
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
