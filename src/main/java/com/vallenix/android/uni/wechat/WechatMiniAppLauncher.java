/*
 * Runs a screen with no layout that opens a WeChat mini program named by originId, then finishes
 * at once. If href is set, the mini program opens at that path with the signed-in user id appended
 * as a uid query parameter. Before launching, it checks that WeChat is installed and reports a
 * high enough support-API level; if either check fails, it toasts and finishes.
 */
package com.vallenix.android.uni.wechat;

import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.CollectionUtils2;
import unnamed.UserSession;

public class WechatMiniAppLauncher extends BaseActivity {

    @RequestParam
    String originId;
    @RequestParam
    String href;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialogManager().showLoading(getSelf(), "");

        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("无法跳转到微信小程序");
            finish();
            return;
        }

        // When WeChat's reported support-API level is below this threshold, the user gets an
        // upgrade toast instead of the launch.
        if (api.getWXAppSupportAPI() < 620757000) {
            ToastUtils.showShort("无法跳转到微信小程序，请升级微信app");
            finish();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        // Without href, the request carries no path. With href "pages/home?x=1" and user id 42,
        // the path becomes "pages/home?x=1&uid=42".
        if (!CollectionUtils2.isEmpty(href)) {
            Uri uri = Uri.parse(href);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("uid", "" + UserSession.getInstance().getUserId());
            req.path = builder.toString();
        }
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

        getDialogManager().dismissLoading();

        // The activity finishes right after handing the request to WeChat and never waits for a
        // reply.
        finish();
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.transparent;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
