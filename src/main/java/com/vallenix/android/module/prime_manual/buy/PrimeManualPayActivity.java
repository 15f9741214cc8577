/*
 * Manual-review payment page. It locks portrait orientation and supplies a payment controller
 * whose callback logs an event when payment starts. Once the order is created, the callback opens
 * the course's manual-review home page with CLEAR_TOP, returns RESULT_OK, closes this page and
 * logs another event tagged with the source.
 */
package com.vallenix.android.module.prime_manual.buy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * 点击支付按钮,会支付成功,并且显示选题页面
 */
public class PrimeManualPayActivity extends SaleCenterPayActivity {

    @RequestParam
    private String source;
    @PathVariable
    private String tiCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The comparison is exact, so only API level O skips the portrait request; every other
        // level gets it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public PaymentController createPayController() {
        PayPresenter presenter = new PayPresenter(this, new BasePaymentCallback(this, null) {
            @Override
            public void onOrderCreated(String orderId) {
                super.onOrderCreated(orderId);
                //前往选题页面
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/prime_manual/home", tiCourse))
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                // With FLAG_ACTIVITY_CLEAR_TOP, if the home page is already in the task, the
                // activities above it are closed and it is brought forward.
                Router.getInstance().open(PrimeManualPayActivity.this, request);
                // The result is set before `finish` so the calling page receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                // `String.valueOf` turns a missing source into the text "null" rather than
                // failing.
                EventTracker.logEvent(10060013L, "source", String.valueOf(source));
            }

            @Override
            public void onStart() {
                super.onStart();
                // This event is logged after the base callback's start handling runs.
                EventTracker.logEvent(10060012L, "source", String.valueOf(source));
            }
        });
        return new PaymentController(presenter);
    }
}
