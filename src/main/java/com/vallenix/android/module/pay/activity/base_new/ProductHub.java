/*
 * Holds a product with a default and a selected discount; getPayPrice uses the selected discount's
 * pay fee when set, otherwise the product's own pay price. Lombok generates the accessors.
 */
package com.vallenix.android.module.pay.activity.base_new;

import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.data.DiscountInfo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductHub extends BaseData {
    private Product productInfo;
    private DiscountInfo defaultDiscountInfo;
    private DiscountInfo selectedDiscountInfo;

    public float getPayPrice() {
        if(selectedDiscountInfo != null) {
            return selectedDiscountInfo.getPayFee();
        } else {
            return productInfo.getPayPrice();
        }
    }
}
