/*
 * Payment screen for this module, built on the shared sale-center pay screen, that adds what
 * happens after an order is created or fails. The router fills tiCourse and source, and the
 * callback below reads both. On success it opens the module home route for tiCourse with
 * FLAG_ACTIVITY_CLEAR_TOP, returns RESULT_OK to the caller, finishes, and logs an event tagged
 * with source; a failure logs a different event.
 */
package com.vallenix.android.module.jingpinban.buy;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;

public class JPBPayActivity extends SaleCenterPayActivity {
    @RequestParam
    private String tiCourse;
    @RequestParam
    private String source;

    @Override
    public PaymentController createPayController() {
        // The callback gets a null second argument, and each override first calls super so the
        // base payment handling runs before the extra steps.
        final PayPresenter presenter = new PayPresenter(this, new BasePaymentCallback(this, null) {
            @Override
            public void onOrderCreated(String orderInfo) {
                super.onOrderCreated(orderInfo);
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl("/jingpinban/home")
                        .putParam("tiCourse", tiCourse)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                Router.getInstance().open(JPBPayActivity.this, request);
                // The result is set before finish() so that the caller receiving this screen's
                // result sees RESULT_OK.
                setResult(Activity.RESULT_OK);

                finish();
                // String.valueOf turns a missing source into the text "null" instead of throwing,
                // so the event is logged either way.
                EventTracker.logEvent(10060024L, "source", String.valueOf(source));
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                EventTracker.logEvent(10060025L, "source", String.valueOf(source));
            }
        });
        // The controller wraps the presenter, so all payment flow goes through the callback above.
        return new PaymentController(presenter);
    }
}
