/*
 * Runs the inherited payment screen with two route parameters, source and tiCourse, plus a payment
 * callback. The callback logs an event when payment starts. Once an order is created, it logs
 * another event, opens the course's jamAnalysis route with the stack above it cleared, reports
 * RESULT_OK and closes this screen.
 */
package com.vallenix.android.gwy.mkjxk.buy;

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

public class MkdsJamAnalysisBuyContentSetActivity extends SaleCenterPayActivity {

    @RequestParam
    private String source;
    @RequestParam
    private String tiCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced on every API level except 26, which keeps whatever orientation the
        // activity already has.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public PaymentController createPayController() {
        PayPresenter payPresenter = new PayPresenter(this, new BasePaymentCallback(this, null) {

            @Override
            public void onOrderCreated(String orderId) {
                super.onOrderCreated(orderId);
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/mkds/jamAnalysis", tiCourse))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).build();
                Router.getInstance().open(MkdsJamAnalysisBuyContentSetActivity.this, request);
                setResult(RESULT_OK);
                finish();

                // This still runs after finish(), which only schedules the close. String.valueOf
                // turns a missing source into the text "null".
                EventTracker.logEvent(10060021L, "source", String.valueOf(source));
            }

            @Override
            public void onStart() {
                super.onStart();
                EventTracker.logEvent(10060020L, "source", String.valueOf(source));
            }
        });

        return new PaymentController(payPresenter);
    }
}
