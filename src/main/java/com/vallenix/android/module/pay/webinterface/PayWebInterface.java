/*
 * Lets a page inside a WebView start a native payment for an existing order and hear the outcome.
 * The constructor registers this object under the name "hybridPayment". The page calls showPayment
 * with JSON whose type picks the ALIPAY or WEIXIN trade channel. startPay then pairs a callback
 * with a PayPresenter that pays by order id. Results reach the page as javascript: URLs calling
 * window.onPaySuccess, onPayCancel or onPayFail.
 */
package com.vallenix.android.module.pay.webinterface;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

import unnamed.JsonUtils;
import unnamed.PayCallbackImpl;

public class PayWebInterface {

    private final FbActivity activity;
    private final WebView webView;

    public PayWebInterface(FbActivity activity, WebView webView) {

        this.activity = activity;
        this.webView = webView;

        webView.addJavascriptInterface(this, "hybridPayment");
    }

    /**
     * Called from page script as hybridPayment.showPayment(json); a missing or empty type only
     * shows a toast saying no payment method was given.
     */
    @JavascriptInterface
    public void showPayment(String data) {

        Param param = JsonUtils.fromJson(data, Param.class);

        if (TextUtils.isEmpty(param.type)) {
            ToastUtils.showShort("没有指定支付方式");
            return;
        }

        // Only the exact strings "ali" and "weixin" start a payment; any other type toasts that
        // the method is not supported.
        switch (param.type) {
            case "ali":
                startPay(PayApis.TradeChannel.ALIPAY, param.getPrefix(), param.getOrderId());
                break;
            case "weixin":
                startPay(PayApis.TradeChannel.WEIXIN, param.getPrefix(), param.getOrderId());
                break;
            default:
                ToastUtils.showShort("不支持该方式支付");
        }
    }

    private void startPay(PayApis.TradeChannel channel, String prefix, String orderId) {

        // Every outcome first dismisses the activity's dialog. Errors that are not a
        // PayPresenter.PayException go to the base callback's handling instead of to the page.
        PayCallbackImpl callback = new PayCallbackImpl(activity, null) {
            @Override
            public void onOrderCreated(String orderId) {

                PayWebInterface.this.activity.getDialogManager().dismiss();
                webView.loadUrl("javascript:window.onPaySuccess()");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:window.onPaySuccess()");
            }

            @Override
            public void onError(Throwable error) {
                PayWebInterface.this.activity.getDialogManager().dismiss();
                if (error instanceof PayPresenter.PayException) {
                    PayPresenter.PayException payException = (PayPresenter.PayException) error;
                    // The reason code picks the page call: 30 reports a cancel, 42 a failure with
                    // a fixed message asking to install the payment app, and any other code a
                    // failure carrying the detail.
                    switch (payException.reason) {
                        case 30:
                            webView.loadUrl("javascript:window.onPayCancel()");
                            SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:window.onPayCancel()");
                            break;
                        case 42:
                            webView.loadUrl("javascript:window.onPayFail(\"请先安装支付宝应用\")");
                            SensorsDataAutoTrackHelper.loadUrl2(webView,
                                    "javascript:window.onPayFail(\"请先安装支付宝应用\")");
                            break;
                        default:
                            // Quote the detail as a JS string literal so it cannot break out of the call
                            String failUrl = "javascript:window.onPayFail("
                                    + JSONObject.quote(String.valueOf(payException.detail)) + ")";
                            // A null detail turns into the quoted text "null", since
                            // String.valueOf maps null to that word before quoting.
                            webView.loadUrl(failUrl);
                            SensorsDataAutoTrackHelper.loadUrl2(webView, failUrl);
                    }
                } else {
                    super.onError(error);
                }
            }
        };

        PayPresenter presenter = new PayPresenter(activity, callback);

        Runnable runnable = () -> doPay(presenter, channel, orderId);
        callback.postToUi(runnable);
        runnable.run();
    }

    private static void doPay(PayPresenter presenter, PayApis.TradeChannel channel, String orderId) {
        presenter.payWithOrderId(channel, orderId, null);
    }

    /**
     * Has no setters, so only deserialization fills these fields, and any key absent from the
     * page's JSON stays null.
     */
    static class Param extends BaseData {

        private String type;
        private String orderId;
        private String prefix;

        private Param() {}

        public String getType() {
            return type;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPrefix() {
            return prefix;
        }
    }
}
