/*
 * Runs a WeChat subscribe-message request in three steps. onCreate sends the template request to
 * WeChat, and a local broadcast named "receive_subscribe_resp" carries the user's answer back. The
 * activity then relaunches itself so that onNewIntent handles the stored answer. On confirm, it
 * reports the open id, scene and reserved value to the backend, shows a success dialog and opens
 * WeChat; on cancel, a backend error or missing or outdated WeChat, it finishes. Outcomes are
 * announced as a "wx_subscribe_msg_result" local broadcast carrying a boolean.
 */
package com.vallenix.android.uni.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.BaseDialog;
import unnamed.BroadcastRegistry;
import unnamed.LocalBroadcast;

public class WechatSubscribeMsgLauncher extends BaseActivity {
    @RequestParam
    String templateID;
    @RequestParam
    int scene;
    @RequestParam
    String reserved;
    @RequestParam
    String source;

    /**
     * The WeChat client is kept so the success dialog's callback can reopen WeChat after the
     * backend call.
     */
    private IWXAPI wxApi;
    /**
     * Set by onBroadcast and read by onNewIntent and handleAction. It stays null until WeChat's
     * reply arrives with extras.
     */
    private WechatSubscribeMsgResp response;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a relaunch that follows a stored reply takes any action. Any other new intent
        // leaves the loading indicator showing.
        if (response != null) {
            dialogManager.dismissLoading();
            handleAction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager.showLoading(this, "");

        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShort("未安装微信");
            sendSubscribeResult(false);
            finish();
            return;
        }
        // When the reported support-API level is below this threshold, a false result is broadcast
        // before the activity finishes.
        if (wxApi.getWXAppSupportAPI() < 620756998) {
            ToastUtils.showShort("微信版本过低");
            sendSubscribeResult(false);
            finish();
            return;
        }

        SubscribeMessage.Req req = new SubscribeMessage.Req();
        // The scene arrives as an int request parameter. WeChat's reply echoes it, and that echo
        // is what handleAction sends to the backend.
        req.scene = scene;
        req.templateID = templateID;
        req.reserved = reserved;
        wxApi.sendReq(req);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // The action string added here must match the one onBroadcast tests; otherwise the reply
        // never reaches this activity.
        return super.createBroadcastRegistry().addReceiver("receive_subscribe_resp", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        String action = intent.getAction();
        if ("receive_subscribe_resp".equals(action)) {
            // If the intent has no extras, response keeps its previous value. When that value is
            // null, the relaunch below does nothing in onNewIntent.
            if (intent.getExtras() != null) {
                response = (WechatSubscribeMsgResp) intent.getExtras().getSerializable("wechat_subscribe_resp");
            }
            // bring this activity back to the front; the response is handled in onNewIntent
            Intent wechatLauncher = new Intent(this, getClass());
            // CLEAR_TOP together with SINGLE_TOP reuses the running instance and closes anything
            // above it. This way the stored response field is still there in onNewIntent instead
            // of being lost to a fresh instance.
            wechatLauncher.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(wechatLauncher);
        } else {
            super.onBroadcast(intent);
        }
    }

    private void handleAction() {
        // Any action other than "cancel" or "confirm" takes neither branch, so no result is
        // broadcast here.
        if ("cancel".equals(response.action)) {
            ToastUtils.showShort("已取消");
            finish();
            sendSubscribeResult(false);
        } else if ("confirm".equals(response.action)) {
            dialogManager.showLoading(this, "");
            // The scene is sent as its decimal string, so 1000 becomes "1000". The source value
            // comes from the launching request, not from WeChat's reply.
            WechatApi.create().sendSubscribeMsg(response.openId, String.valueOf(response.scene), response.reserved, source)
                    .subscribe(new ApiObserverNew<BaseRsp>() {
                        @Override
                        public void onData(BaseRsp baseRsp) {
                            dialogManager.dismissLoading();
                            // Only the dialog's know-button callback opens WeChat, broadcasts true
                            // and finishes. A tap on the dialog's container just dismisses it.
                            new SubscribeSuccessDialog(getSelf(), dialogManager, () -> openWechatAndFinish()).show();
                        }

                        private void openWechatAndFinish() {
                            wxApi.openWXApp();
                            sendSubscribeResult(true);
                            finish();
                        }

                        @Override
                        public void handleError(Throwable throwable) {
                            // On a failed backend call, the superclass handles the error first;
                            // then false is broadcast and the screen closes.
                            super.handleError(throwable);
                            sendSubscribeResult(false);
                            dialogManager.dismissLoading();
                            finish();
                        }
                    });
        }

    }

    private void sendSubscribeResult(boolean result) {
        // Listeners receive the outcome under this action, with the boolean stored under
        // "subscribe_result".
        Intent intent = new Intent("wx_subscribe_msg_result");
        intent.putExtra("subscribe_result", result);
        LocalBroadcast.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.transparent;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Shows the success notice. Its know button calls the listener and then dismisses the dialog,
     * while a tap on the container only dismisses it.
     */
    static class SubscribeSuccessDialog extends BaseDialog {

        private KnownClickListener listener;

        public SubscribeSuccessDialog(Context context, DialogManager dialogManager, KnownClickListener listener) {
            super(context, dialogManager, listener);
            this.listener = listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.wechat_subscribe_msg_success_dialog);

            findViewById(R.id.container).setOnClickListener(this::onContainerClick);
            findViewById(R.id.know_btn).setOnClickListener(this::onKnownClick);
        }

        private void onContainerClick(View view) {
            dismiss();
            // Each click handler reports the tap to the analytics helper after its own work.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onKnownClick(View view) {
            listener.onKnownClicked();
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Receives the callback for the success dialog's know button. It extends the base dialog
     * listener type, so it can be passed to BaseDialog's constructor.
     */
    interface KnownClickListener extends BaseDialog.DialogListener {
        void onKnownClicked();
    }
}
