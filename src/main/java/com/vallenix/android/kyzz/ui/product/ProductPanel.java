/*
 * Lists products in a vertical layout. Each renderView rebuilds one text row per product, showing
 * its name and formatted price, and a tap on a row goes to the delegate, set directly or through
 * the delegate's own delegate method.
 */
package com.vallenix.android.kyzz.ui.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.kyzz.data.Product;
import com.vallenix.android.kyzz.util.UniUtils;

import java.util.List;

/**
 * The products on sale, one row each (name, price); a tap on a row tells the delegate.
 */
public class ProductPanel extends LinearLayout {

    public static abstract class ProductPanelDelegate {
        public abstract void onProductClick(Product product);

        public void delegate(ProductPanel panel) {
            panel.setDelegate(this);
        }
    }

    private ProductPanelDelegate delegate;

    public ProductPanel(Context context) {
        this(context, null);
    }

    public ProductPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(ProductPanelDelegate delegate) {
        this.delegate = delegate;
    }

    public void renderView(List<Product> products) {
        // Old rows are removed first, so a null list leaves the panel empty.
        removeAllViews();
        if (products == null) {
            return;
        }
        // 12 dp in pixels by the display density; the cast truncates, so at density 2.625 the
        // result 31.5 becomes 31.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (final Product product : products) {
            TextView row = new TextView(getContext());
            row.setPadding(padding, padding, padding, padding);
            row.setText(product.getName() + "  " + UniUtils.formatProductPrice(product.getPrice()));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no delegate a tap does nothing; the delegate is read at tap time, so
                    // one set after rendering still gets the taps.
                    if (delegate != null) {
                        delegate.onProductClick(product);
                    }
                }
            });
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
