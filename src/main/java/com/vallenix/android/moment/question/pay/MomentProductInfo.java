/*
 * A sale product with a recommendation flag and caption, made selectable so a selection list can
 * track which product the user has picked.
 */
package com.vallenix.android.moment.question.pay;

import com.vallenix.android.business.salecenter.data.Product;

import unnamed.Selectable2;

public class MomentProductInfo extends Product implements Selectable2 {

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
     * Two entries count as the same selectable item when their product ids match, so a selection
     * survives a reloaded list. Any object of another type is never equal.
     */
    @Override
    public boolean equals(Selectable2 selectable) {
        return selectable instanceof MomentProductInfo &&
                getProductId() == ((MomentProductInfo) selectable).getProductId();
    }

    /**
     * Every product can be picked, and picking one does not mark it as exclusive.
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
