/*
 * A product entry that adds a short title, a "more" flag and a selection flag to ProductInfo. It
 * exposes its list price and pay price through the PriceInfo interface, and matches other items by
 * product id.
 */
package com.vallenix.android.training_camp.buy.pay;

import com.vallenix.android.module.pay.activity.base_new.ProductInfo;
import com.google.gson.annotations.SerializedName;

import unnamed.PriceInfo;
import unnamed.SelectableItem;

public class CampProductInfo extends ProductInfo implements PriceInfo, SelectableItem {

    /**
     * These flags are transient, so Gson leaves them false on parse. Only screen code sets them.
     */
    public transient boolean selected;
    public transient boolean isMore;
    /**
     * The misspelled key "shortTile" is accepted as well.
     */
    @SerializedName(value = "shortTitle", alternate = {"shortTile"})
    private String shortTitle;

    public String getShortTitle() {
        return shortTitle;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    @Override
    public float getOriginalPrice() {
        return getPrice();
    }

    @Override
    public float getPromotionPrice() {
        return getPayPrice();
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
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    /**
     * This overload matches any ProductInfo with the same id, even one from a separate parse. Any
     * non-ProductInfo item returns false.
     */
    @Override
    public boolean equals(SelectableItem object) {
        if (object instanceof ProductInfo) {
            return getProductId() == ((ProductInfo) object).getProductId();
        }
        return false;
    }
}
