package com.vallenix.android.kyzz.util;

import com.vallenix.android.kyzz.data.Product;

import java.util.List;

/**
 * Product arithmetic of the buy screen.
 */
public class ProductUtils {

    /**
     * How many units of the shortest plan on sale the product is: its duration over the shortest
     * duration in the list (at least 1; 1 when durations are not known).
     */
    public static int getProductQuantity(List<Product> products, Product product) {
        int shortest = 0;
        if (products != null) {
            for (Product p : products) {
                if (p.getDuration() > 0 && (shortest == 0 || p.getDuration() < shortest)) {
                    shortest = p.getDuration();
                }
            }
        }
        if (shortest == 0 || product.getDuration() <= 0) {
            return 1;
        }
        return Math.max(1, product.getDuration() / shortest);
    }
}
