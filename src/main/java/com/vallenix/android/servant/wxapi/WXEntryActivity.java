/*
 * Receives callbacks that the WeChat SDK delivers to this app, passes them on, and finishes after
 * each one. onCreate builds and registers an IWXAPI and hands the launch intent to handleIntent,
 * which calls back into onReq or onResp on this object. onNewIntent does the same for later
 * intents. Subscribe-message responses go out as a local broadcast, while other requests and
 * responses go to handlers fetched from ShareManager.
 */
package com.vallenix.android.servant.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.wechat.WechatSubscribeMsgResp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.LocalBroadcast;
import unnamed.ShareManager;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument turns on signature checking, and api must be set here before
        // onNewIntent can use it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        IWXAPIEventHandler weChatHandler = ShareManager.getWeChatHandler(false);
        if (weChatHandler != null) {
            weChatHandler.onReq(baseReq);
        }
        // finish runs even when no handler is returned, so the activity is closed after every
        // request.
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SubscribeMessage.Resp) {
            // The SDK response is wrapped in WechatSubscribeMsgResp and sent on the
            // "receive_subscribe_resp" action, and receivers read it under the
            // "wechat_subscribe_resp" extra.
            Intent intent = new Intent("receive_subscribe_resp");
            intent.putExtra("wechat_subscribe_resp", new WechatSubscribeMsgResp((SubscribeMessage.Resp) baseResp));
            LocalBroadcast.getInstance(this).sendBroadcast(intent);
        } else {
            IWXAPIEventHandler weChatHandler = ShareManager.getWeChatHandler(true);
            if (weChatHandler != null) {
                weChatHandler.onResp(baseResp);
            }
        }
        finish();
    }
}
