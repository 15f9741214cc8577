/*
 * A plain pay button that inflates the pay_btn layout and forwards clicks on its pay_btn child to
 * the caller's listener. It fills the same PayButtonView role as the price-showing bar, but its
 * updatePayInfo does nothing, so discount data passed to it is not shown.
 */
package com.vallenix.android.module.pay.huabei.view.paybtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.pay.data.DiscountInfo;

import unnamed.PayButtonView;

public class PayBtn extends FbLinearLayout implements PayButtonView {
    public PayBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayBtn(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.pay_btn, this, true);
    }

    @Override
    public void setPayClickListener(View.OnClickListener listener) {
        // init must have inflated the layout first, or this lookup finds no view.
        findViewById(R.id.pay_btn).setOnClickListener(listener);
    }

    @Override
    public void updatePayInfo(DiscountInfo discountInfo) {

    }
}
