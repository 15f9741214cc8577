/*
 * Receives WeChat payment results and relays them to the rest of the app as a local broadcast.
 * onCreate and onNewIntent pass each intent to the registered IWXAPI, whose handleIntent calls
 * back into onReq or onResp here. Only pay-type responses are relayed, and the activity finishes
 * after relaying one.
 */
package com.vallenix.android.servant.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.ApeLog;
import unnamed.LoginManager;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getName();

    IWXAPI api;

    @Override
    public int getLayoutResId() {
        return R.layout.transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApeLog.logError(TAG, "onCreate");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        // Requests are only logged, and unlike a pay response this does not finish the activity.
        ApeLog.logError(TAG, "onReq");
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        ApeLog.logDebug(TAG, String.format("onResp: type:%s, errCode:%s, errStr:%s", resp.getType(), resp.errCode,
                resp.errStr));
        // Responses of any other type are logged and then ignored, and the activity stays open.
        if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
            Intent intent = new Intent("pay.weixin");
            // Receivers of the "pay.weixin" action read the SDK error code and message under these
            // keys, and prepayId is added only when the response is a PayResp.
            intent.putExtra("key.pay.weixin.errcode", resp.errCode);
            intent.putExtra("key.pay.weixin.errmsg", resp.errStr);
            if (resp instanceof PayResp) {
                intent.putExtra("key.pay.weixin.prepayId", ((PayResp) resp).prepayId);
            }
            // The broadcast is sent through LoginManager's sendLocalBroadcast, so the result of
            // getInstance is cast to reach that method.
            LoginManager loginManager = (LoginManager) LoginManager.getInstance();
            loginManager.sendLocalBroadcast(intent);
            finish();
        }
    }
}
