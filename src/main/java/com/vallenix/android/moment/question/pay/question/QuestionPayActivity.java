/*
 * Payment slide screen for asking a specific replier a question. It reads replierId and bizContext
 * from the route and sets the screen title. It builds a QuestionProductViewModel from those two
 * values, observes its products and loads them into the ProductSelectFragment that
 * createPayHandler built in the content stub. The presenter and navigator are wired the same way
 * as on the focus screen. A finished payment broadcasts "pay_question_success", and channel
 * changes are logged.
 */
package com.vallenix.android.moment.question.pay.question;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.module.pay.activity.base_new.BasePaySlideActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.EventTracker;
import unnamed.PayChannelView;
import unnamed.PayNavigator;
import unnamed.PayOrderProvider;
import unnamed.PayProductPresenter;
import unnamed.ProductSelectFragment;
import unnamed.QuestionProductViewModel;
import androidx.lifecycle.ViewModelProviders;

public class QuestionPayActivity extends BasePaySlideActivity {
    /**
     * The user being asked. It is passed to the view model factory together with bizContext.
     */
    @RequestParam
    private long replierId;
    @RequestParam
    private String bizContext;

    private ProductSelectFragment contentView;
    private PayProductPresenter payHelper;
    private QuestionProductViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on all API levels other than 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Overwrites the title from the shared pay layout with the question-fee text. This
        // requires title_view to be present in moment_pay_activity.
        TextView titleTv = findViewById(R.id.title_view);
        titleTv.setText("支付提问费用");
        finishWithOk();
    }

    /**
     * Registers the observer before calling loadQuestionProducts, so emitted lists go straight to
     * showProducts. The view model is tied to this activity's lifecycle.
     */
    private void finishWithOk() {
        viewModel = ViewModelProviders.of(
                this,
                new QuestionProductViewModel.QuestionProductViewModelFactory(replierId, bizContext)
        ).get(QuestionProductViewModel.class);
        viewModel.getProducts().observe(this, products -> showProducts(products));
        viewModel.loadQuestionProducts();
    }

    /**
     * contentView is set only in createPayHandler, so that method must run before any product list
     * arrives.
     */
    private void showProducts(List products) {
        contentView.setProducts(products);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_pay_activity;
    }

    /**
     * Creates the presenter and the selection fragment and binds them through a PayNavigator that
     * shares the same presenter. The returned fragment supplies the order to pay for.
     */
    @Override
    public PayOrderProvider createPayHandler(PayChannelView payChannelView) {
        payHelper = new PayProductPresenter();
        contentView = new ProductSelectFragment();
        contentView.inflateView(contentStub);
        contentView.bind(payHelper, this,
                new PayNavigator(this, keCourse, payChannelView, payHelper));
        return contentView;
    }

    @Override
    public void openResultPage() {
        super.openResultPage();
        // Sent after the base result page opens, so local listeners can react to a paid question.
        LocalBroadcastManager.getInstance(getSelf()).sendBroadcast(new Intent("pay_question_success"));
    }

    @Override
    public void onPayChanged() {
        super.onPayChanged();
        EventTracker.logEvent(30060015L);
    }

}
