/*
 * Adapts the sale-center payment screen to e-books. After the base order rendering it relabels the
 * product name with the book title. Its payment callback broadcasts a payment-sync intent, returns
 * RESULT_OK and closes the screen on onOrderCreated, and logs a tracking event both there and in
 * onFinish.
 */
package com.vallenix.android.module.vip.ebook.pay;

import android.content.Intent;
import android.widget.TextView;

import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.module.vip.R;

import java.util.Locale;

import unnamed.EventTracker;
import unnamed.LocalBroadcast;
import unnamed.SelectableProduct;

public class EBookPayActivity extends SaleCenterPayActivity {

    @Override
    public void renderOrder(SelectableProduct selectedProduct) {
        super.renderOrder(selectedProduct);
        TextView productNameView = findViewById(R.id.pay_product_name);
        // If either the view or the product is absent, the text from the base rendering stays.
        if (productNameView != null && selectedProduct.getProduct() != null) {
            productNameView.setText(String.format(Locale.getDefault(), "电子书《%s》", selectedProduct.getProduct().getTitle()));
        }
    }

    @Override
    public PaymentController createPayController() {
        return new PaymentController(new PayPresenter(this, new BasePaymentCallback(this, null) {
            @Override
            public void onOrderCreated(String orderId) {
                super.onOrderCreated(orderId);
                LocalBroadcast.getInstance(EBookPayActivity.this).sendBroadcast(new Intent("sync.pay.status"));
                // setResult comes before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                EventTracker.logEvent(40011610L, new Object[0]);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                EventTracker.logEvent(40011609L, new Object[0]);
            }
        }));
    }
}
