/*
 * Renders a payment bar whose price text and pay button come from the pay_bar layout. After init
 * inflates the layout into this view, updatePayInfo rebuilds the styled price from a DiscountInfo
 * each time it is called, and setPayClickListener attaches the caller's handler to the button.
 * Both of these look their views up by id, so init must have run first.
 */
package com.vallenix.android.module.pay.huabei.view.paybtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.pay.data.DiscountInfo;

import unnamed.ChineseNumberFormatter;
import unnamed.PayButtonView;

public class PayBar extends FbLinearLayout implements PayButtonView {
    public PayBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PayBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayBar(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.pay_bar, this, true);
    }

    @Override
    public void updatePayInfo(DiscountInfo discountInfo) {
        // Each SpanUtils setter styles the piece appended most recently. So the yen sign is bold
        // at about 73% of the base size before the amount is appended.
        SpanUtils priceBuilder = new SpanUtils();
        priceBuilder.append("\u00a5");
        priceBuilder.setFontProportion(0.72727275f).setBold();
        // With an instalment plan, the main amount leaves out the service fee, which is appended
        // as a smaller grey suffix. For example, totalPayFee 105 and totalServiceFee 5 give a main
        // amount of 100 and a suffix carrying 5.
        if (discountInfo.currInstalmentInfo != null) {
            priceBuilder.append(ChineseNumberFormatter.format(discountInfo.currInstalmentInfo.totalPayFee - discountInfo.currInstalmentInfo.totalServiceFee, 2)).setBold();
            priceBuilder.append(String.format(" +手续费\u00a5%s", ChineseNumberFormatter.format(discountInfo.currInstalmentInfo.totalServiceFee, 2))).setFontProportion(0.59090906f).setForegroundColor(0xFF3C464F);
        } else {
            priceBuilder.append(ChineseNumberFormatter.format(discountInfo.payFee, 2)).setBold();
        }
        TextView priceTxt = findViewById(R.id.pay_bar_price);
        priceTxt.setText(priceBuilder.create());
    }

    @Override
    public void setPayClickListener(View.OnClickListener listener) {
        findViewById(R.id.pay_bar_btn).setOnClickListener(listener);
    }
}
