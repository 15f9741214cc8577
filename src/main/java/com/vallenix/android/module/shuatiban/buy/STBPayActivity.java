/*
 * Reuses the sale-center payment screen and attaches a callback that logs outcomes with the
 * router-supplied source. Once an order is created, it opens the shuatiban home for the same
 * tiCourse and finishes with RESULT_OK.
 */
package com.vallenix.android.module.shuatiban.buy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * 刷题版支付界面
 */
public class STBPayActivity extends SaleCenterPayActivity {

    @RequestParam
    private String tiCourse;

    @RequestParam
    private String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every release except API 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public PaymentController createPayController() {
        PayPresenter presenter = new PayPresenter(this, new BasePaymentCallback(this, null) {

            @Override
            public void onOrderCreated(String msg) {
                super.onOrderCreated(msg);

                // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing home instance in the
                // task instead of stacking a new one on top.
                RouteRequest routeRequest = new RouteRequest.Builder()
                        .setUrl("/shuatiban/home")
                        .putParam("tiCourse", tiCourse)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                Router.getInstance().open(STBPayActivity.this, routeRequest);

                setResult(RESULT_OK);
                finish();

                // String.valueOf turns a null source into the text "null", so the event always
                // carries a value.
                EventTracker.logEvent(10060017L, "source", String.valueOf(source));
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);

                // Failures are logged under a separate event id with the same source, after the
                // base error handling runs.
                EventTracker.logEvent(10060016L, "source", String.valueOf(source));
            }
        });
        return new PaymentController(presenter);
    }
}
