/*
 * Runs the article-training payment screen by handing the inherited pay flow a PayPresenter with a
 * custom callback. Once an order is created, it opens the article-training home for the same
 * course, clearing activities above it, then returns RESULT_OK and closes.
 */
package com.vallenix.android.module.article_training.buy;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.PayCallbackImpl;
import unnamed.RouteRequest;
import unnamed.Router;

public class ArticleTrainingPayActivity extends SaleCenterPayActivity {
    /**
     * Course key read from the route request; it is passed on to the home page after payment.
     */
    @RequestParam
    String tiCourse;
    
    @Override
    public PaymentController createPayController() {
        return new PaymentController(new PayPresenter(this, new PayCallbackImpl(this, null) {
            @Override
            public void onOrderCreated(String orderId) {
                // The default order handling runs first, before this screen navigates away and
                // finishes.
                super.onOrderCreated(orderId);
                // 跳转到学习首页
                Router.getInstance().open(ArticleTrainingPayActivity.this.getSelf(), new RouteRequest.RouteRequestBuilder()
                        .setUrl("/articleTraining/home")
                        .putParam("tiCourse", ArticleTrainingPayActivity.this.tiCourse)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build());
                // The result is set before finish() so the caller receives RESULT_OK when this
                // screen closes.
                ArticleTrainingPayActivity.this.setResult(Activity.RESULT_OK);
                ArticleTrainingPayActivity.this.finish();
            }
        }));
    }
}
