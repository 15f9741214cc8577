/*
 * Shows one product's title, price and count between minus and add buttons. bindProduct fills the
 * views and wires both buttons. Each click computes a new count clamped to 0..999, updates button
 * states and text, writes the count into the shared entry and notifies the listener.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.shenlun.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DiscountViewBinder;

public class ShenlunProductItemView extends FbLinearLayout {
    @BindView(R.id.minus)
    ImageView minusView;
    @BindView(R.id.add)
    ImageView addView;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.price)
    TextView priceView;
    @BindView(R.id.count)
    TextView countView;
    
    private ShenlunProductInfoAndCount productInfoAndCount;
    
    private OnItemChangeListener changeListener;

    public ShenlunProductItemView(Context context) {
        super(context);
    }

    public ShenlunProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.shenlun_pay_product_item_view, this);
        ButterKnife.bind(this);
    }
    
    public void bindProduct(ShenlunProductInfoAndCount infoAndCount, OnItemChangeListener listener) {
        // A null entry leaves the view unbound and its buttons without handlers.
        if (infoAndCount == null) {
            return;
        }

        this.productInfoAndCount = infoAndCount;
        this.changeListener = listener;

        titleView.setText(infoAndCount.getProduct().getTitle());
        // Shows "￥" followed by the formatted pay price.
        priceView.setText(String.format("￥%s", DiscountViewBinder.formatAmount(infoAndCount.getProduct().getPayPrice())));
        countView.setText(String.valueOf(infoAndCount.getCount()));

        minusView.setOnClickListener(v -> onMinusClick(infoAndCount, v));
        addView.setOnClickListener(v -> onAddClick(infoAndCount, v));
    }

    private void onMinusClick(ShenlunProductInfoAndCount infoAndCount, View v) {
        int count = infoAndCount.getCount() - 1;
        // Floor at 0: pressing minus at 0 keeps 0 but still updates the views and notifies.
        count = count < 0 ? 0 : count;
        updateCount(count);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAddClick(ShenlunProductInfoAndCount infoAndCount, View v) {
        int count = infoAndCount.getCount() + 1;
        // Cap at 999: 999 + 1 = 1000 is clamped back to 999.
        count = count > 999 ? 999 : count;
        updateCount(count);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateCount(int count) {
        // Minus is disabled at 0 and add at 999, matching the clamps above.
        minusView.setEnabled(count > 0);
        addView.setEnabled(count < 999);
        countView.setText(String.valueOf(count));

        // Writes into the entry held in the parent's list, so totals and orders built later see
        // the new count.
        productInfoAndCount.setCount(count);
        if (changeListener != null) {
            changeListener.onChange(productInfoAndCount);
        }
    }

    public interface OnItemChangeListener {
        void onChange(ShenlunProductInfoAndCount infoAndCount);
    }
}
