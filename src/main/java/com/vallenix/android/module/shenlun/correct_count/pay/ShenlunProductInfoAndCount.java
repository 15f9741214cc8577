/*
 * Pairs one product with the quantity chosen and works out the total from the two.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import com.vallenix.android.business.salecenter.data.Product;

/** A correction-count product and how many of it the user picked. */
public class ShenlunProductInfoAndCount {

    private Product product;

    private int count;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getTotalPrice() {
        // The total is the product's pay price times count, so a price of 10 and a count of 3 give
        // 30; with no product set the result is 0 whatever the count.
        return product == null ? 0 : product.getPayPrice() * count;
    }
}
