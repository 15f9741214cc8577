/*
 * Lets the user choose quantities of correction products and pay for them. onCreate creates the
 * pay bar and order controller, then loads products for keCourse, each starting at count 1. The
 * total on the pay bar is recomputed whenever a count changes. Choosing a pay channel checks that
 * some count is positive, builds an order from the positive counts and hands it to the controller.
 * Its success listener shows a result dialog that finishes with RESULT_OK; a failed load shows a
 * toast and closes the screen.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.PayChannelView;
import unnamed.PayController;
import unnamed.PayResultDialog;
import unnamed.ApiObserver2;
import unnamed.CollectionUtils;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

public class ShenlunPayActivity extends BaseActivity {
    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    @BindView(R.id.product_view)
    ShenlunPayProductView productView;
    
    @RequestParam
    private String source;
    @RequestParam
    private String keCourse = "gwy";

    private PayChannelView payBar;
    private PayController orderSubmitter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers must exist before loading, because the load callback calls updatePayFee, which
        // uses payBar.
        initHelpers();
        onInitData();
        loadProducts();
    }

    /**
     * Empty hook for subclasses; it runs after the helpers are created and before products load.
     */
    protected void onInitData() {

    }

    @Override
    public void onDestroy() {
        if (orderSubmitter != null) {
            // The controller may be null if creation never happened, hence the check before
            // unregistering.
            orderSubmitter.unregisterReceiver();
        }
        super.onDestroy();
    }

    private void loadProducts() {
        // Fetched on the IO scheduler and delivered on the main thread, so the view updates in the
        // callbacks run on the UI thread.
        ShenlunPayApis.createApis().getContents(keCourse).subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o ) {
                        handleRsp((BaseRsp<List<Product>>) o);
                    }

                    public void handleRsp(BaseRsp<List<Product>> rsp) {
                        super.onNext(rsp);
                        // A null, unsuccessful or empty response leaves nothing to buy, so the
                        // screen closes.
                        if (rsp == null || !rsp.isSuccess() || CollectionUtils.isEmpty(rsp.getData())) {
                            ToastUtils.showShort("加载失败");
                            finish();
                            return;
                        }

                        List<ShenlunProductInfoAndCount> shenlunProductInfoAndCounts = new ArrayList<>();
                        for (Product product : rsp.getData()) {
                            ShenlunProductInfoAndCount productInfoAndCount = new ShenlunProductInfoAndCount();
                            productInfoAndCount.setProduct(product);
                            // 默认选中一个
                            productInfoAndCount.setCount(1);
                            shenlunProductInfoAndCounts.add(productInfoAndCount);
                        }
                        productView.bindProducts(shenlunProductInfoAndCounts);
                        updatePayFee(shenlunProductInfoAndCounts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("加载失败");
                        finish();
                    }
                });
    }

    private void initHelpers() {
        payBar = createPayBar();
        // payBar must be created first: the method reference payBar::dispatchChannelSelected in
        // createOrderSubmitter captures the payBar value at that moment.
        orderSubmitter = createOrderSubmitter();

        productView.setOnCountChangeListener(this::onCountChanged);
    }

    private void onCountChanged(List<ShenlunProductInfoAndCount> infoAndCountList) {
        updatePayFee(infoAndCountList);
    }

    protected PayChannelView createPayBar() {
        PayChannelView payChannelView = new PayChannelView(rootContainer);
        payChannelView.setListener(new PayChannelView.PayChannelListener() {
            @Override
            public void onAlipaySelected() {
                // Both channels pass the same gate; a click is tracked only after an order has
                // been handed to the controller.
                if (!validateSelection()) {
                    return;
                } else {
                    orderSubmitter.pay2(buildOrder());
                    trackPayClick();
                }
            }

            @Override
            public void onWeixinSelected() {
                if (!validateSelection()) {
                    return;
                } else {
                    orderSubmitter.payWeixin(buildOrder());
                    trackPayClick();
                }
            }
        });

        return payChannelView;
    }

    protected PayController createOrderSubmitter() {
        PayController payController = new PayController(this, keCourse, payBar::dispatchChannelSelected);
        payController.setPaySuccessListener(this::onOrderSubmitted);

        return payController;
    }

    private void onOrderSubmitted() {
        showConfirmDialog();
    }

    /**
     * Passes once any product has a positive count, e.g. counts [0, 2] pass, while [0, 0] or a
     * null list shows a toast and fails.
     */
    private boolean validateSelection() {
        List<ShenlunProductInfoAndCount> infoAndCountList = productView.getProductInfoAndCounts();
        boolean productSelected = false;
        if (!CollectionUtils.isEmpty(infoAndCountList)) {
            for (ShenlunProductInfoAndCount infoAndCount : infoAndCountList) {
                if (infoAndCount.getCount() > 0) {
                    productSelected = true;
                    break;
                }
            }
        }

        if (!productSelected) {
            ToastUtils.showShort("请至少选择一套批改");
            return false;
        }

        return true;
    }

    private RequestOrder buildOrder() {
        List<RequestOrder.Item> items = new LinkedList<>();
        float totalPrice = 0.0f;
        for (ShenlunProductInfoAndCount infoAndCount : productView.getProductInfoAndCounts()) {
            // Only positive counts become items, each with content type 2, its product id and its
            // count as quantity; the price sum uses the same entries.
            if (infoAndCount.getCount() > 0) {
                RequestOrder.Item i = new RequestOrder.Item();
                i.setContentType(2);
                i.setProductId(infoAndCount.getProduct().getProductId());
                i.setQuantity(infoAndCount.getCount());
                totalPrice += infoAndCount.getTotalPrice();

                items.add(i);
            }
        }

        // With no positive count there are no items and the result is null.
        if (CollectionUtils2.isEmpty(items)) {
            return null;
        }

        RequestOrder order = new RequestOrder();
        order.setContents(items);
        order.setPayFee(totalPrice);
        // Pay fee and total fee both receive the same sum.
        order.setTotalFee(totalPrice);
        if (!StringUtils2.isEmpty(source)) {
            order.setSource(source);
        }
        // Every order built here is marked as agreement-signed.
        order.setSignAgreement(true);

        return order;
    }

    private void updatePayFee(List<ShenlunProductInfoAndCount> productInfoAndCounts) {
        float totalPrice = 0.0f;
        for (ShenlunProductInfoAndCount infoAndCount : productInfoAndCounts) {
            // Sums getTotalPrice over the whole list, so zero-count entries are included in this
            // loop.
            totalPrice += infoAndCount.getTotalPrice();
        }

        payBar.showTotal(totalPrice);
    }

    protected void showConfirmDialog() {
        PayResultDialog.showSuccess(getSelf(), this::finishWithResult);
    }

    private void finishWithResult() {
        // ShenlunCorrectCountActivity checks for RESULT_OK to reload its counts.
        setResult(RESULT_OK);
        finish();
    }

    protected void trackPayClick() {
        EventTracker.logEvent(10012752);
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.shenlun_pay_activity;
    }
}
