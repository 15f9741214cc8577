/*
 * Base screen for a payment flow. On creation it checks isDataLoaded; if that fails it shows a
 * short toast and finishes, otherwise it builds a channel panel, a controller and an order
 * provider in that order, then calls onPayViewReady. When a channel is chosen in the panel, the
 * provider decides whether payment may go ahead and builds the order, and the controller submits
 * it. On success the controller's callback shows a result dialog whose action sets RESULT_OK and
 * finishes. Subclasses supply the provider and may override the hook methods.
 */
package com.vallenix.android.module.pay.activity.base_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.AccountManager;
import unnamed.PayChannelView;
import unnamed.PayController;
import unnamed.PayOrderProvider;
import unnamed.PayResultDialog;
import unnamed.UserSession;

public abstract class BasePayActivity extends BaseActivity {

    /**
     * The generated binding class fills these views; each id must exist in the layout or binding
     * throws.
     */
    @BindView(R.id.root_container)
    protected ViewGroup rootContainer;

    @BindView(R.id.content_container)
    protected ViewGroup contentContainer;
    @BindView(R.id.pay_content_stub)
    protected ViewStub contentStub;

    /**
     * Defaults to "gwy" unless the router supplies a path or query value; passed to PayController
     * as its course argument.
     */
    @PathVariable
    @RequestParam
    protected String keCourse = "gwy";

    /**
     * payPanel, payPresenter and payHandler stay null until initPayComponents runs, and remain
     * null when onCreate finishes early.
     */
    protected PayChannelView payPanel;

    protected PayController payPresenter;

    protected PayOrderProvider payHandler;


    @BindView(R.id.pay_total_money)
    protected TextView totalMoneyView;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The default isDataLoaded returns true, so only subclasses that override it can take this
        // early exit, which skips all pay setup.
        if (!isDataLoaded()) {
            ToastUtils.showShort("加载失败");
            finish();
            return;
        }
        initPayComponents();
        onPayViewReady();

        // Runs after setup, so a tourist still gets a built pay screen behind the login flow.
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getSelf(), true);
        }
    }



    @Override
    public void onDestroy() {
        // The null check covers the early-exit path in onCreate, where initPayComponents never
        // ran.
        if(payPresenter != null) {
            payPresenter.unregisterReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler sees every result first; only results for which payHandler.onActivityResult returns false
        // reach the superclass.
        if (!payHandler.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters. createPayPresenter binds payPanel::dispatchChannelSelected, which needs payPanel non-null at that
     * moment, and createPayHandler receives the panel.
     */
    protected void initPayComponents() {
        payPanel = createPayPanel();
        payPresenter = createPayPresenter();
        payHandler = createPayHandler(payPanel);
    }

    protected PayChannelView createPayPanel() {
        PayChannelView.PayChannelListener l = new PayChannelView.PayChannelListener() {
            @Override
            public void onAlipaySelected() {
                // Short-circuit order: checkAgreement is not called when canPay is false, and no
                // order is built unless both pass.
                if (payHandler.canPay() && payHandler.checkAgreement()) {
                    payPresenter.pay2(payHandler.buildOrder());

                    onPayChanged();
                }
            }

            @Override
            public void onWeixinSelected() {
                if (payHandler.canPay() && payHandler.checkAgreement()) {
                    payPresenter.payWeixin(payHandler.buildOrder());

                    onPayChanged();
                }
            }
        };
        PayChannelView view = new PayChannelView(rootContainer);
        view.setListener(l);
        return view;
    }

    protected PayController createPayPresenter() {
        // payPanel::dispatchChannelSelected is bound to the panel instance here, so a null panel fails at this line.
        PayController presenter = new PayController(this, keCourse, payPanel::dispatchChannelSelected);
        // The success callback is the only route to the result page and to RESULT_OK.
        presenter.setPaySuccessListener(this::onPayAction);
        return presenter;
    }

    // 去结果页
    private void onPayAction() {
        openResultPage();
    }

    /**
     * Protected so subclasses can replace the success dialog; the default only closes the screen
     * after the dialog's action.
     */
    protected void openResultPage() {
        PayResultDialog.showSuccess(getSelf(), this::finishWithOk);
    }

    private void finishWithOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected boolean isDataLoaded() {
        return true;
    }

    /**
     * Called last in initPayComponents, so the panel passed in is already built and the presenter
     * already exists.
     */
    protected abstract PayOrderProvider createPayHandler(PayChannelView panel);

    protected void onPayViewReady() {
    }


    /**
     * Hook called right after an order is handed to the controller, not after payment completes.
     */
    protected void onPayChanged() {

    }

}
