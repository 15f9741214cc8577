/*
 * Specializes the shared sale-center payment screen for the study-room product. It asks for
 * portrait orientation on most Android versions and wires a payment callback that logs an
 * analytics event when payment starts and another after an order is created. Once an order exists,
 * it routes to the study-room home screen with the course value, then finishes with RESULT_OK. The
 * tiCourse and source fields are read only inside that callback.
 */
package com.vallenix.android.module.zixi.buy;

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

public class ZixiPayActivity extends SaleCenterPayActivity {
    @RequestParam
    private String tiCourse;
    @RequestParam
    private String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every SDK level except Android O (API 26); on O the orientation
        // is left unchanged here.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public PaymentController createPayController() {
        PayPresenter presenter = new PayPresenter(this, new BasePaymentCallback(this, null) {
            @Override
            public void onOrderCreated(String newOrderId) {
                super.onOrderCreated(newOrderId);
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl("/studyroom/home")
                        .putParam("tiCourse", tiCourse)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                Router.getInstance().open(ZixiPayActivity.this, request);
                ZixiPayActivity.this.setResult(RESULT_OK);
                ZixiPayActivity.this.finish();
                EventTracker.logEvent(10060009L, "source", String.valueOf(source));
            }

            @Override
            public void onStart() {
                super.onStart();
                EventTracker.logEvent(10060008L, "source", String.valueOf(source));
            }
        });
        return new PaymentController(presenter);
    }

    @Override
    public String getPageId() {
        return "zixi.pay";
    }
}
