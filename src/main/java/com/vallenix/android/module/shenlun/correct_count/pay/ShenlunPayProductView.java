/*
 * Lists one item view per product and relays count changes. bindProducts keeps the list, rebuilds
 * the children and gives each item a callback. On any change the listener gets the whole list, so
 * totals can be recomputed. Items write counts into the shared entries, so getProductInfoAndCounts
 * reflects current counts.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.shenlun.R;

import java.util.List;

public class ShenlunPayProductView extends FbLinearLayout {
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    
    /**
     * The same list object given to bindProducts; null until that is called.
     */
    private List<ShenlunProductInfoAndCount> productInfoAndCounts;
    
    private OnCountChangeListener countChangeListener;
    
    public ShenlunPayProductView(Context context) {
        super(context);
    }

    public ShenlunPayProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunPayProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.shenlun_pay_product_view, this);
        ButterKnife.bind(this);
    }

    public void bindProducts(List<ShenlunProductInfoAndCount> productInfoAndCounts) {
        this.productInfoAndCounts = productInfoAndCounts;
        // Removing old children first keeps repeated binds from stacking duplicate items.
        contentContainer.removeAllViews();
        for (ShenlunProductInfoAndCount productInfoAndCount : productInfoAndCounts) {
            ShenlunProductItemView productItemView = new ShenlunProductItemView(getContext());
            productItemView.bindProduct(productInfoAndCount,
                    info -> notifyCountChanged(productInfoAndCounts, info));
            contentContainer.addView(productItemView);
        }
    }
    
    private void notifyCountChanged(List<ShenlunProductInfoAndCount> productInfoAndCounts, ShenlunProductInfoAndCount info) {
        // A change that happens before any listener is set is ignored.
        if (countChangeListener != null) {
            countChangeListener.onChanged(productInfoAndCounts);
        }
    }

    public List<ShenlunProductInfoAndCount> getProductInfoAndCounts() {
        return productInfoAndCounts;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.countChangeListener = listener;
    }

    public interface OnCountChangeListener {
        void onChanged(List<ShenlunProductInfoAndCount> productInfoAndCounts);
    }
}
