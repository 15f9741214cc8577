/*
 * Lecture payment page: once an order is created it opens the lecture list for tiCourse, reports
 * RESULT_OK to its caller and closes itself.
 */
package com.vallenix.android.module.kaoyan.one_to_one.sale;

import android.content.Intent;

import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.PayCallbackImpl;
import unnamed.RouteRequest;
import unnamed.Router;

public class KYOne2OneLecturePayActivity extends SaleCenterPayActivity {

    @PathVariable
    protected String tiCourse;
    @RequestParam(alternate = "fb_source", value = "entrySource")
    protected String entrySource;

    @Override
    public PaymentController createPayController() {
        PayPresenter payPresenter = new PayPresenter(this, new PayCallbackImpl(this, null) {
            @Override
            public void onOrderCreated(String orderId) {
                // E.g. prefix "abc" opens "/abc/one2one/lecture/list", with entrySource forwarded
                // and FLAG_ACTIVITY_CLEAR_TOP clearing anything stacked above an existing list.
                Router.getInstance().open(getSelf(), new RouteRequest.Builder().setUrl(String.format("/%s/one2one/lecture/list", tiCourse))
                        .putParam("entrySource", entrySource)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build());
                // The result is set before finish so the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        return new PaymentController(payPresenter);
    }

    @Override
    public String getPageId() {
        // Identifies this page separately from the quota pay page.
        return "kaoyanone2one.lecture.pay";
    }
}
