/*
 * Payment page for a training camp that reuses the sale-center payment flow but supplies its own
 * pay controller. When an order is created, that controller opens the camp home page for the
 * current course, passing the product id as contentId, then closes this page with RESULT_OK.
 */
package com.vallenix.android.module.kaoyan.training.buy;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.Locale;

import unnamed.PayCallbackImpl;
import unnamed.RouteRequest;
import unnamed.Router;

public class KYCampPayActivity extends SaleCenterPayActivity {

    /**
     * Filled from the route path and inserted into the camp home URL, e.g. "abc" gives
     * "/abc/trainingCamp/home/0".
     */
    @PathVariable
    protected String tiCourse;

    /**
     * Read from the "product" or "productInfo" request parameter; it may be null, in which case
     * contentId is sent as 0.
     */
    @RequestParam(value = "product", alternate = "productInfo")
    private Product product;

    @Override
    public SaleCenterPayActivity.PaymentController createPayController() {
        PayPresenter payPresenter = new PayPresenter(this, new PayCallbackImpl(this, null) {
            @Override
            public void onOrderCreated(String required) {
                // FLAG_ACTIVITY_CLEAR_TOP lets the router reuse an existing camp home in the back
                // stack rather than stack another copy on top.
                Router.getInstance().open(getSelf(),
                        new RouteRequest.Builder()
                                .setUrl(String.format(Locale.US, "/%s/trainingCamp/home/%d", tiCourse, 0))
                                .putParam("contentId", product != null ? product.getProductId() : 0L)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .build());
                // The result is set before finish so the calling screen receives RESULT_OK once
                // payment has produced an order.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        return new PaymentController(payPresenter);
    }

    @Override
    public String getPageId() {
        return "kaoyancamp.pay";
    }
}
