/*
 * Receives the payment result from the WeChat Open SDK and passes it to the rest of the app as a
 * broadcast. onCreate builds the IWXAPI handle and hands it the launching intent. onNewIntent does
 * the same for an activity that is already running. The SDK then calls back onReq or onResp on
 * this handler. For pay responses, onResp packs the error code, error string and, when present,
 * the prepay id into a "pay.weixin" intent, sends it through LoginManager and closes the activity.
 */
package com.vallenix.android.yixue.wxapi;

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

public class WXPayEntryActivity extends BaseActivity  implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getName();

    /**
     * Set in onCreate; onNewIntent uses it without a null check, which relies on onCreate having
     * run first for this instance.
     */
    IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApeLog.logError(TAG, "onCreate");
        api = WXAPIFactory.createWXAPI(this, "", true);
        api.registerApp("");

        // Hands the launching intent to the SDK, which routes it to onReq or onResp of this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() pointing at the latest callback instead of
        // the one that first launched the activity.
        setIntent(intent);

        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ApeLog.logError(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ApeLog.logDebug(TAG, String.format("onResp: type:%s, errCode:%s, errStr:%s",
                baseResp.getType(), baseResp.errCode, baseResp.errStr));

        // Only pay responses are forwarded and close the activity; any other response type is just
        // logged and the activity stays open.
        if(ConstantsAPI.COMMAND_PAY_BY_WX == baseResp.getType()) {
            Intent intent = new Intent("pay.weixin");
            intent.putExtra("key.pay.weixin.errcode", baseResp.errCode);
            intent.putExtra("key.pay.weixin.errmsg", baseResp.errStr);
            // The prepay id extra is added only for PayResp instances, so receivers must cope with
            // it being absent.
            if(baseResp instanceof PayResp){
                intent.putExtra("key.pay.weixin.prepayId", ((PayResp) baseResp).prepayId);
            }
            ((LoginManager)LoginManager.getInstance()).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.transparent;
    }
}
