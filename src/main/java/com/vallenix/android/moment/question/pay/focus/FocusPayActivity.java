/*
 * Payment slide screen for the focus product. onCreate locks the orientation and then obtains a
 * FocusProductViewModel built from bizContext, observes its product list and starts loading.
 * createPayHandler creates the ProductSelectFragment inside the content stub and binds it to a
 * fresh presenter and navigator. The fragment also serves as the order provider, and every product
 * list the view model emits is pushed into it. A finished payment sends a local broadcast, and a
 * change of payment channel is logged.
 */
package com.vallenix.android.moment.question.pay.focus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.vallenix.android.module.pay.activity.base_new.BasePaySlideActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.EventTracker;
import unnamed.FocusProductViewModel;
import unnamed.PayChannelView;
import unnamed.PayNavigator;
import unnamed.PayOrderProvider;
import unnamed.PayProductPresenter;
import unnamed.ProductSelectFragment;
import androidx.lifecycle.ViewModelProviders;

public class FocusPayActivity extends BasePaySlideActivity {

    /**
     * Injected from the route parameters and passed to the view model factory, which uses it to
     * build the view model.
     */
    @RequestParam
    private String bizContext;
    private ProductSelectFragment contentView;
    private PayProductPresenter payHelper;
    private FocusProductViewModel viewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every API level except 26 (O). On that level the orientation is
        // left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        finishWithOk();
    }

    /**
     * Scopes the view model to this activity so it survives configuration changes. The observer is
     * registered before loadFocusProducts, so every result the load emits reaches showProducts.
     */
    private void finishWithOk() {
        viewModel = ViewModelProviders.of(
                this,
                new FocusProductViewModel.FocusProductViewModelFactory(bizContext)
        ).get(FocusProductViewModel.class);
        viewModel.getProducts().observe(this, products -> showProducts(products));
        viewModel.loadFocusProducts();
    }

    /**
     * Depends on createPayHandler having run first, because contentView is assigned only there.
     */
    private void showProducts(List products) {
        contentView.setProducts(products);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_pay_activity;
    }

    /**
     * Builds the presenter, the fragment and the navigator together and keeps the first two in
     * fields. The navigator receives this activity, keCourse, the channel view and the same
     * presenter that the fragment is bound to.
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

        // Runs after the base result page has opened. Receivers registered for the
        // "pay_focus_success" action learn that the focus payment went through.
        LocalBroadcastManager.getInstance(getSelf()).sendBroadcast(new Intent("pay_focus_success"));
    }

    @Override
    public void onPayChanged() {
        super.onPayChanged();
        EventTracker.logEvent(30060035L);
    }
}
