/*
 * Sale-center payment screen for mock interview jams. It swaps in a payment controller whose
 * callback, once an order is created, opens the interviewjam guide center for the gwyms course,
 * reports RESULT_OK to the caller and closes itself.
 */
package com.vallenix.android.module.interview_jams.buy;

import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;

import unnamed.RouteRequest;
import unnamed.Router;

public class JAMPayActivity extends SaleCenterPayActivity {

    @Override
    public SaleCenterPayActivity.PaymentController createPayController() {
        final PayPresenter payPresenter = new PayPresenter(this, new SaleCenterPayActivity.BasePaymentCallback(this, null) {
            @Override
            public void onOrderCreated(String orderResult) {
                RouteRequest routeRequest = new RouteRequest.Builder()
                        .setUrl("/sale/guide/center/interviewjam")
                        .putParam("tiCourse", "gwyms")
                        .build();
                Router.getInstance().open(JAMPayActivity.this, routeRequest);

                // The result is set before finish so the launching screen receives RESULT_OK.
                JAMPayActivity.this.setResult(RESULT_OK);
                JAMPayActivity.this.finish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });

        return new SaleCenterPayActivity.PaymentController(payPresenter);
    }
}
