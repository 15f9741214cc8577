/*
 * A sellable membership product that extends Product with sale text, a recommend flag and wording,
 * and a mutable selection state, so selection helpers can track which item is chosen. Two items
 * count as equal when they are the same object or are both of this type with the same product id.
 * Each item always reports itself as enabled and never as exclusive.
 */
package com.vallenix.android.module.vip.pay;

import com.vallenix.android.business.salecenter.data.Product;

import unnamed.Selectable2;
import unnamed.SingleSelection;

public class MemberProductInfo extends Product implements SingleSelection.Selectable, Selectable2 {
    private String saleDesc;
    private boolean recommend;
    private String recommendDesc;
    private boolean selected;

    public String getSaleDesc() {
        return saleDesc;
    }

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

    @Override
    public boolean equals(Selectable2 other) {
        return this == other || other instanceof MemberProductInfo && this.getProductId() == ((MemberProductInfo) other).getProductId();
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }
}
