/*
 * Registers this app with the WeChat OpenSDK whenever the broadcast arrives, using the fixed app
 * ID.
 */
package com.vallenix.truman.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinReceiver extends BroadcastReceiver {
    //微信APPID
    private static final String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";

    public WeixinReceiver() {
    }

    /**
     * 注册微信
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // No app ID is given at creation; registerApp below supplies it.
        final IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, null);
        weixinApi.registerApp(WEIXIN_APPID);
    }
}
