/*
 * Runs the checkout screen for one lecture passed in the launching intent, and closes with a
 * result the caller can read. Pressing pay first creates a server order in an AsyncTask, sometimes
 * after a random delay. It then hands the order to a free-order task, an Alipay thread, a WeChat
 * thread or a card task, chosen by the selected radio button. Every background path reports back
 * by sending integer codes to the main-thread handler built in onCreate. That handler shows or
 * hides the dialogs and finishes the screen. Client-side success (code 17) is not trusted alone:
 * it triggers a server status check, which ends in code 10 (paid) or 11 (failed).
 */
package com.vallenix.android.uni.feature.pay.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.uni.feature.address.api.AddressDefaultApi;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.uni.feature.pay.api.PayAlipayApi;
import com.vallenix.android.uni.feature.pay.api.PayGenOrderId;
import com.vallenix.android.uni.feature.pay.api.PayStatusApi;
import com.vallenix.android.uni.feature.pay.api.PayWeixinApi;
import com.vallenix.android.module.pay.data.LectureUserInfo;
import com.vallenix.android.ke.activity.OfflineUserInfoActivity;
import com.vallenix.android.uni.fragment.dialog.DefaultAlertDialogFragment;
import com.vallenix.android.uni.ui.profile.ProfileItem;
import com.vallenix.truman.data.Lecture;
import com.vallenix.truman.data.PayAlipayInfo;
import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.business.pay.data.PayWeixinInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alipay.sdk.app.PayTask;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import unnamed.ActivityUtils;
import unnamed.AlipayResult;
import com.vallenix.android.network.exception.ApiException;
import unnamed.AppConfig;
import unnamed.FreeOrderApi;
import com.vallenix.android.network.exception.HttpStatusException;
import unnamed.LectureUserInfoApi;
import unnamed.PayPageLauncher;
import unnamed.UiHelper;
import unnamed.UiHelper2;
import com.vallenix.android.network.exception.RequestAbortedException;
import unnamed.Statistics;
import unnamed.UnionPayApi;

/**
 * The screen works only when the intent carries a lecture. Without one it finishes at once, and
 * the handler, click listeners and receiver registration are never set up.
 */
public class PayActivity extends BaseActivity {

    private static final String TAG2 = PayActivity.class.getName();

    @ViewId(R.id.address_add)
    ProfileItem addAddressView;
    @ViewId(R.id.address_add_divider)
    View addressAddDivider;
    @ViewId(R.id.pay_address_area)
    ViewGroup addressArea;

    @ViewId(R.id.address_detail_area)
    ViewGroup addressDetailArea;
    @ViewId(R.id.address_detail_area_divider)
    View addressDetailAreaDivider;
    @ViewId(R.id.address_detail)
    TextView addressFullyView;
    @ViewId(R.id.address_name)
    TextView addressNameView;
    @ViewId(R.id.address_phone)
    TextView addressPhoneView;

    @ViewId(R.id.pay_btn)
    View payBtn;
    @ViewId(R.id.pay_channel_area)
    ViewGroup payChannelArea;
    @ViewId(R.id.pay_channel_group)
    RadioGroup payChannelGroup;
    @ViewId(R.id.pay_product_name)
    TextView productNameView;
    @ViewId(R.id.pay_product_money)
    TextView productMoneyView;
    @ViewId(R.id.pay_total_money)
    TextView totalMoneyView;
    @ViewId(R.id.pay_user_area)
    View userArea;
    @ViewId(R.id.pay_user_name)
    TextView userNameView;
    @ViewId(R.id.pay_user_phone)
    TextView userPhoneView;
    @ViewId(R.id.pay_user_identification)
    TextView userIdentificationView;
    @ViewId(R.id.pay_user_ticket)
    TextView userTicketView;

    /**
     * Starts on Alipay and is updated by the radio group listener. generateOrder reads it to pick
     * the channel, and getPayChannelName reads it to name the channel in status-failure events.
     */
    int checkedChannelId = R.id.pay_channel_alipay;
    /**
     * Assigned in onPostExecute of the order task before any channel thread or task is started, so
     * those workers can read its id.
     */
    private PayOrder payOrder;

    Lecture lecture;
    /**
     * Optional. When null, the user block is hidden and the order request sends a user-info id of
     * 0.
     */
    private LectureUserInfo userInfo;
    /**
     * Null means no address is chosen. It is filled from the default-address request or from the
     * create/edit screens (request code 11), and the pay click refuses to proceed while it is null
     * for a lecture that needs shipping.
     */
    Address address;
    /**
     * Holds the latest order-creation task so that a new press of pay, or onStop, can cancel it
     * before it posts its result.
     */
    private AsyncTask orderTask;
    /**
     * Created in onCreate only when a lecture is present. Worker threads post codes to it so that
     * dialogs, toasts and finish() run on the main thread.
     */
    Handler handler;
    /**
     * Copied from the created order and used only as a statistics parameter in failure events.
     */
    private int orderId;
    /**
     * Written by the WeChat thread just before the request is sent. The broadcast receiver ignores
     * results whose prepay id differs, so a result for an earlier or unrelated order is dropped.
     */
    private String prepayId;
    /**
     * Raised on codes 3 and 11. Once it exceeds 1 (for example after a second failed order
     * creation), the hot-sale wait switches from the normal delay to the failure delay.
     */
    int failCount = 0;
    /**
     * Stays false until the default-address request finishes, so refreshAddressArea keeps the
     * address block hidden instead of showing the "add" row before the lookup is done.
     */
    boolean addressLoaded = false;

    /**
     * Only the value "banner" matters; it makes every statistics call use the banner event names.
     */
    String from;

    /**
     * The receiver is built in the constructor so the field is already non-null when onCreate
     * registers it and when onDestroy unregisters it.
     */
    public PayActivity() {
        final PayActivity activity = this;
        payResultReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("pay.weixin".equals(intent.getAction())) {
                    // -999998 is only the default used when the extra is missing. It equals
                    // neither 0 nor -2, so a result without a code falls into the failure branch.
                    int errCode = intent.getIntExtra("key.pay.weixin.errcode", -999998);
                    String errMsg = intent.getStringExtra("key.pay.weixin.errmsg");
                    String pId = intent.getStringExtra("key.pay.weixin.prepayId");
                    // If no WeChat payment has started in this screen, prepayId is null and every
                    // broadcast is ignored.
                    if (prepayId != null && prepayId.equals(pId)) {
                        if (errCode == -2) {//用户点击了取消
                            if(isBannerSource()){
                                Statistics.getInstance().logEvent(activity, "fb_banner_wechat_cancel");
                            } else {
                                Statistics.getInstance().logEvent(activity, "fb_pay_wechat_cancel");
                            }
                        } else if (errCode == 0) {//成功
                            if(isBannerSource()){
                                Statistics.getInstance().logEvent(activity, "fb_banner_wechat_success");
                            } else {
                                Statistics.getInstance().logEvent(activity, "fb_pay_wechat_success");
                            }
                            // 记录支付成功
                            HashMap<String, String> statMap = new HashMap<String, String>();
                            // Only success records the lecture and channel. It then posts 17, so
                            // the server still has to confirm the payment before the screen closes
                            // as paid.
                            statMap.put("课程名称", lecture.getTitle());
                            statMap.put("课程价格", String.valueOf(lecture.getPrice()));
                            statMap.put("支付渠道", "微信");
                            statMap.put("点击来源", from);
                            Statistics.getInstance().logCustomEvent("支付成功", statMap);

                            // 显示客户端支付成功
                            handler.sendEmptyMessage(17);
                        } else {
                            if(isBannerSource()){
                                Statistics.getInstance().logEvent(activity, "fb_banner_wechat_fail");
                            } else {
                                // The non-banner failure event carries the order id and the code
                                // WeChat reported.
                                Map<String, String> statMap = new HashMap<String, String>();
                                statMap.put("orderId", String.valueOf(orderId));
                                statMap.put("errorCode", String.valueOf(String.valueOf(errCode)));
                                Statistics.getInstance().logEventWithParams(activity, "fb_pay_wechat_fail", statMap);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tracks whether setup should run. With no lecture the activity is already finishing, and
        // the setup below would dereference lecture.
        boolean dataReady = true;
        if (getIntent() != null) {
            // lecture is required; from and userInfo may be absent.
            lecture = getIntent().getParcelableExtra("lecture");
            from = getIntent().getStringExtra("from");
            userInfo = (LectureUserInfo) getIntent().getSerializableExtra("userInfo");
        }
        if (lecture == null) {
            Toast.makeText(this, R.string.illegal_call, Toast.LENGTH_LONG).show();
            finish();
            dataReady = false;
        }

        if (dataReady) {
            // Registered only on the normal path; the WeChat thread's later result arrives through
            // this local broadcast.
            IntentFilter filter = new IntentFilter("pay.weixin");
            LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, filter);
            // A Handler built without a Looper binds to the thread that creates it, here the main
            // thread. Background workers can therefore safely trigger UI work through it.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean handled = false;
                    switch (msg.what) {
                        // Shows the blocking "generating order" dialog as soon as pay is pressed,
                        // before any delay or request.
                        case 1:
                            dialogManager.showDialog(GenOrderDialog.class, null);
                            handled = true;
                            break;
                        // Sent once the channel request has returned, or when onStop cancels a
                        // pending order task.
                        case 2:
                            dialogManager.dismissDialog(GenOrderDialog.class);
                            handled = true;
                            break;
                        // Order creation or the channel request failed. The screen stays open for
                        // another press of pay. An obj of -5, set by onPostExecute when the order
                        // state is -5, shows the sold-out toast instead of the retry tip.
                        case 3:
                            dialogManager.dismissDialog(GenOrderDialog.class);
                            failCount++;
                            if (msg.obj != null && -5 == ((Integer) msg.obj).intValue()) {
                                UiHelper.showToast("该课程已售罄");
                            } else {
                                String tip;
                                // Type 4 lectures get the hot-sale wording; the same type enables
                                // the random wait in the pay click.
                                if(lecture.getType() == 4) {
                                    tip = "抢购太热情了\n请点击支付继续抢购";
                                } else {
                                    tip = "订单创建失败\n请点击支付重新购买";
                                }
                                showTip(tip);
                            }
                            handled = true;
                            break;
                        // Confirmed paid. With exam type 2 the user is sent on to the exam-info
                        // screen and no result is set here. Otherwise the caller gets RESULT_OK
                        // with the lecture and its id. Both paths finish the screen.
                        case 10:
                            //支付成功
                            dialogManager.dismissDialog(GenOrderDialog.class);
                            dialogManager.dismissDialog(RefreshDataDialog.class);
                            if (lecture.getExamType() == 2) {
                                Statistics.getInstance().logPageEvent("lecture_pay_success",
                                        "fill_information",
                                        "");

                                ActivityUtils.toExamInfo(PayActivity.this,
                                        lecture.getId(),
                                        lecture.getExamSeason().getLabelId(),
                                        lecture.getTitle(),
                                        OfflineUserInfoActivity.REQUEST_CODE);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("key.lecture.id", lecture.getId());
                                intent.putExtra("key.lecture", lecture);
                                setResult(RESULT_OK, intent);
                            }
                            finish();
                            handled = true;
                            break;
                        // Any failure after the order exists closes the screen with result code 10
                        // and the same extras. The caller can tell it apart from RESULT_OK (-1)
                        // and a back press (RESULT_CANCELED, 0).
                        case 11:
                            failCount++;
                            //支付失败
                            dialogManager.dismissDialog(GenOrderDialog.class);
                            dialogManager.dismissDialog(RefreshDataDialog.class);
                            Intent intent = new Intent();
                            intent.putExtra("key.lecture.id", lecture.getId());
                            intent.putExtra("key.lecture", lecture);
                            setResult(10, intent);
                            finish();
                            handled = true;
                            break;
                        // obj is the URL from the card-pay callback. The page is opened with
                        // request code 10, so its outcome comes back through onActivityResult case
                        // 10.
                        case 15:
                            //网银支付页面
                            PayPageLauncher.open(PayActivity.this, (String) msg.obj, 10);
                            handled = true;
                            break;
                        // Client-side success from Alipay or WeChat is checked against the server
                        // before the screen reports it as paid.
                        case 17:
                            //客户端支付成功
                            checkPayStatus();
                            handled = true;
                            break;
                        default:
                            break;
                    }
                    return handled;
                }
            });



            // Hidden until refreshAddressArea decides, once the lecture's needs and the load state
            // are known.
            addressArea.setVisibility(View.GONE);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lectures that ship material need an address. The alert is shown instead of
                    // creating an order, which also keeps address non-null in
                    // generateOrderRequest.
                    if (lecture.isHasAddress() && address == null) {
                        // 提示邮寄课程必须填写收货地址
                        dialogManager.showDialog(DismissAddressDialog.class, null);
                    } else {
                        //生成订单
                        handler.sendEmptyMessage(1);

                        // The random wait applies only to type 4 lectures, and only while the
                        // configured hot-sale delay is positive. After more than one failure the
                        // failure delay is used instead, or 0 when no config is loaded.
                        if (lecture.getType() == 4 && AppConfig.getInstance().getHotSaleDelay() > 0) {
                            int delay;
                            if (failCount > 1) {
                                AppConfig appConfig = AppConfig.getInstance();
                                delay = appConfig.config == null ? 0 : appConfig.config.getParams().getHotSaleFailDelay();
                            } else {
                                delay = AppConfig.getInstance().getHotSaleDelay();
                            }
                            // nextInt(delay) + 1 gives a whole number of seconds from 1 to delay.
                            // A delay of 5, for example, waits 1 to 5 seconds.
                            final long delaySeconds = new Random().nextInt(delay) + 1;
                            // The one-second ticks do nothing; only onFinish matters. It runs on
                            // the main thread and starts the order, while the dialog from code 1
                            // is already showing.
                            new CountDownTimer(delaySeconds * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    generateOrder();
                                }
                            }.start();
                        } else {
                            generateOrder();
                        }
                    }
                }
            });

            payChannelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    checkedChannelId = checkedId;
                }
            });

            addAddressView.setProfileArrow(R.drawable.arrow_right_orange_normal);
            addAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics.getInstance().logEvent(getBaseContext(), "fb_lecture_pay_address_new");
                    Statistics.getInstance().logPageEvent("lecture_order_page", "edit_address", "");
                    // Request code 11 routes the new address back through onActivityResult.
                    ActivityUtils.toAddressCreate(PayActivity.this, 11);
                }
            });

            addressDetailArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics.getInstance().logEvent(PayActivity.this, "fb_lecture_class_address");
                    Statistics.getInstance().logPageEvent("lecture_order_page", "edit_address", "");
                    // This row is visible only when address is non-null (see refreshAddressArea),
                    // so getId() has an address to read.
                    ActivityUtils.toAddressEdit(PayActivity.this, address.getId(), 11);
                }
            });

            productNameView.setText(lecture.getTitle());
            // A single lecture is sold, so the item price and the total show the same formatted
            // value.
            String money = UiHelper2.formatPrice(lecture.getPrice());
            productMoneyView.setText(money);
            totalMoneyView.setText(money);

            // A free lecture hides the channel choice. generateOrder then uses FreeOrderTask
            // whatever checkedChannelId holds.
            if (isFreeLecture()) {
                payChannelArea.setVisibility(View.GONE);
            }

            // On this first call addressLoaded is false, so the address block stays hidden.
            refreshAddressArea();

            if (userInfo == null) {
                userArea.setVisibility(View.GONE);
            } else {
                // Gender 0 shows 男; any other value shows 女.
                userNameView.setText(String.format("%s（%s）", userInfo.getName(),
                        (userInfo.getGender() == 0 ? "男" : "女")));
                userPhoneView.setText(String.format("电话：%s", userInfo.getPhone()));
                // Shows the first four characters, a fixed run of 13 asterisks and the last
                // character. For example, "110101199001011234" becomes "1101*************4". The
                // id must have at least four characters for the substrings.
                String id = userInfo.getIdNumber();
                userIdentificationView.setText(String.format("身份证号：%s*************%s",
                        id.substring(0, 4), id.substring(id.length() - 1, id.length())));
                userTicketView.setText(String.format("准考证号：%s", userInfo.getTicketNumber()));
                userArea.setVisibility(View.VISIBLE);
            }
            // The default address is fetched only for lectures that need one, behind the "reload
            // data" dialog.
            if (lecture.isHasAddress()) {
                dialogManager.showDialog(PayActivity.RefreshDataDialog.class, null);
                new AddressDefaultApi() {

                    @Override
                    protected void onSuccess(Object rsp) {
                        // Whatever the response carries becomes the address, which may be null
                        // when the user has none.
                        ApiResult apiResult = (ApiResult) rsp;
                        super.onSuccess(apiResult);
                        address = apiResult.getAddress();
                    }

                    @Override
                    protected void onFinish() {
                        // Marks the load as done and redraws. A null address now shows the "add"
                        // row, and a loaded one shows its details.
                        super.onFinish();
                        addressLoaded = true;
                        dialogManager.dismissDialog(PayActivity.RefreshDataDialog.class);
                        refreshAddressArea();
                    }

                }.call(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Records the back press under the banner or normal event name.
        if(isBannerSource()) {
            Statistics.getInstance().logEvent(this, "fb_banner_pay_back");
        } else {
            Statistics.getInstance().logEvent(this, "fb_pay_back");
        }
        // The caller sees a plain back-out.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The block appears only for lectures that need an address and only after loading. It then
     * shows either the "add" row with its divider, or the detail rows with theirs, never both.
     */
    void refreshAddressArea() {
        if (lecture.isHasAddress() && addressLoaded) {
            addressArea.setVisibility(View.VISIBLE);
            if (address == null) {
                addAddressView.setVisibility(View.VISIBLE);
                addressAddDivider.setVisibility(View.VISIBLE);
                addressDetailArea.setVisibility(View.GONE);
                addressDetailAreaDivider.setVisibility(View.GONE);
            } else {
                addAddressView.setVisibility(View.GONE);
                addressAddDivider.setVisibility(View.GONE);
                addressDetailArea.setVisibility(View.VISIBLE);
                addressDetailAreaDivider.setVisibility(View.VISIBLE);

                addressNameView.setText(address.getName());
                addressPhoneView.setText(address.getPhone());
                addressFullyView.setText("收货地址：" + address.getFullyAddress());
            }
        } else {
            addressArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 is the card-pay page: result 1 posts paid, 2 posts failed, and anything else,
        // such as leaving the page, asks the server. Request 11 is the address screens: RESULT_OK
        // with a non-null address replaces the current one, and 1000 clears it so the "add" row
        // returns.
        boolean handled = false;
        switch (requestCode) {
            case 10:
                if (1 == resultCode) {
                    handler.sendEmptyMessage(10);
                } else if (2 == resultCode) {
                    handler.sendEmptyMessage(11);
                } else {
                    checkPayStatus();
                }
                handled = true;
                break;
            case 11:
                //address create
                if (RESULT_OK == resultCode) {
                    Address newAddress = data.getParcelableExtra("address");
                    if (newAddress != null) {
                        address = newAddress;
                        refreshAddressArea();
                    }
                } else if (1000 == resultCode){
                    address = null;
                    refreshAddressArea();
                }
                handled = true;
                break;
            default:
                break;
        }

        // Request codes not listed here go to the base class.
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) returns true only for a task that had not finished. Its onPostExecute then
        // never runs, so code 2 closes the progress dialog it would otherwise have left open.
        if (orderTask != null && orderTask.cancel(true)) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

    /**
     * Runs off the main thread because both steps block. It first fetches signed WeChat prepay
     * data for the current order; a failure there posts 3 and leaves the screen open. It then
     * sends the pay request to the WeChat app; a failure there posts 11 and closes the screen. The
     * final outcome returns later through the "pay.weixin" broadcast.
     */
    final class WeixinPayThread extends Thread {

        private PayActivity activity;

        WeixinPayThread() {
            activity = PayActivity.this;
        }

        @Override
        public void run() {
            super.run();

            PayWeixinInfo payWeixinInfo;
            try {
                activity.orderId = activity.payOrder.getId();
                payWeixinInfo = ((PayWeixinApi.ApiResult) new PayWeixinApi(String.valueOf(activity.orderId)).syncCall(activity)).getPayWeixinInfo();
                String orderDescription = "Pay weixin order:" + payWeixinInfo.toString();
                // The prepay data has arrived, so the "generating order" dialog can close before
                // WeChat opens.
                activity.handler.sendEmptyMessage(2);
            } catch (Exception e1) {
                e1.printStackTrace();
                activity.handler.sendEmptyMessage(3);
                return;
            }

            try {
                PayReq req = new PayReq();

                req.appId = payWeixinInfo.getAppid();
                req.partnerId = payWeixinInfo.getPartnerid();
                req.prepayId = payWeixinInfo.getPrepayid();
                // Stored before sendReq so the receiver can match the broadcast that reports this
                // payment's result.
                activity.prepayId = req.prepayId;
                req.packageValue = payWeixinInfo.getPackage();
                req.nonceStr = payWeixinInfo.getNoncestr();
                req.timeStamp = payWeixinInfo.getTimestamp();
                req.sign = payWeixinInfo.getSign();

                IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
                wxApi.registerApp("YOUR_WEIXIN_APP_ID");
                wxApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();

                if(isBannerSource()) {
                    Statistics.getInstance().logEvent(activity, "fb_banner_wechat_fail");
                } else {
                    Map<String, String> statMap = new HashMap<String, String>();
                    statMap.put("orderId", String.valueOf(orderId));
                    // A fixed code marks this exception path, separate from the codes WeChat
                    // reports through the broadcast.
                    statMap.put("errorCode", "-999999");
                    Statistics.getInstance().logEventWithParams(activity, "fb_pay_wechat_fail", statMap);
                }
                activity.handler.sendEmptyMessage(11);
            }
        }

    }

    /**
     * Cancels any earlier order task and starts a new one. The requests run in doInBackground, and
     * onPostExecute, on the main thread, either starts the payment or posts code 3.
     */
    final void generateOrder() {
        if (orderTask != null) {
            orderTask.cancel(true);
        }
        final PayActivity activity = this;
        orderTask = new AsyncTask() {

            private PayGenOrderId.ApiResult apiResult;

            @Override
            protected Object doInBackground(Object[] params) {
                return generateOrderRequest();
            }

            @Override
            protected void onPostExecute(Object result) {
                // True only when the order request returned a result; the state inside that result
                // is checked next.
                boolean reqSuccess = (Boolean) result;
                super.onPostExecute(reqSuccess);
                if (reqSuccess) {
                    // State 1 starts the payment. State -5 posts 3 with -5 so the sold-out toast
                    // shows. Any other state, or no result, falls through to a plain code 3; a
                    // state of 0, for example, ends at the generic retry tip.
                    if (1 == apiResult.getState()) {
                        payOrder = apiResult.getPayOrder();
                        orderId = payOrder.getId();
                        // Free lectures skip the channel workers.
                        if(isFreeLecture()) {
                            new FreeOrderTask().execute();
                        } else {
                            // The default label shares the Alipay branch, so an unrecognised radio
                            // id also pays through Alipay.
                            switch (checkedChannelId) {
                                case R.id.pay_channel_alipay:
                                default:
                                    new AlipayThread().start();
                                    if(isBannerSource()) {
                                        Statistics.getInstance().logEvent(activity, "fb_banner_alipay");
                                    } else {
                                        Statistics.getInstance().logEvent(activity, "fb_pay_alipay");
                                        // The price is cast to int for the event value, which
                                        // drops the fraction: 19.9 is logged as 19.
                                        Statistics.getInstance().logPageEventWithValue("lecture_order_page", "submit", "alipay", (int) lecture.getPrice());
                                    }
                                    break;
                                case R.id.pay_channel_weixin:
                                    new WeixinPayThread().start();
                                    if(isBannerSource()) {
                                        Statistics.getInstance().logEvent(activity, "fb_banner_wechat_pay");
                                    } else {
                                        Statistics.getInstance().logEvent(activity, "fb_pay_wechat");
                                        Statistics.getInstance().logPageEventWithValue("lecture_order_page", "submit", "wechat", (int) lecture.getPrice());
                                    }
                                    break;
                                case R.id.pay_channel_unionpay:
                                    new CardPayTask().execute();
                                    if(isBannerSource()) {
                                        Statistics.getInstance().logEvent(activity, "fb_banner_card_pay");
                                    } else {
                                        Statistics.getInstance().logEvent(activity, "fb_pay_card");
                                        Statistics.getInstance().logPageEventWithValue("lecture_order_page", "submit", "upcash", (int) lecture.getPrice());
                                    }
                                    break;
                            }
                        }
                        // Returns here so a successful dispatch does not reach the generic failure
                        // message below.
                        return;
                    } else if (-5 == apiResult.getState()) {
                        Message msg = Message.obtain(handler, 3, Integer.valueOf(-5));
                        msg.sendToTarget();
                        return;
                    }
                }
                Message msg = Message.obtain(handler, 3);
                msg.sendToTarget();
            }

            // Submits the attendee info first, because the order request needs its id; 0 is sent
            // when there is none. The address id is 0 for lectures that do not ship. ApiException
            // and RequestAbortedException are swallowed, which leaves this task's apiResult null
            // and makes the result false.
            private Boolean generateOrderRequest() {
                try {
                    int addressId;
                    int userInfoId;
                    if (userInfo == null) {
                        userInfoId = 0;
                    } else {
                        userInfoId = (Integer) new LectureUserInfoApi(lecture.getId(), userInfo).syncCall(activity);
                    }

                    if (lecture.isHasAddress()) {
                        // Non-null here because the pay click blocks address-required lectures
                        // that have no address.
                        addressId = address.getId();
                    } else {
                        addressId = 0;
                    }

                    apiResult = (PayGenOrderId.ApiResult) new PayGenOrderId(lecture.getId(), addressId, userInfoId).syncCall(activity);

                } catch (ApiException e1) {
                    e1.printStackTrace();
                } catch (RequestAbortedException e1) {
                    e1.printStackTrace();
                }
                return apiResult != null;
            }
        }.execute();
    }

    /**
     * Runs on its own thread because fetching the signed parameters and PayTask.pay both block
     * until they finish. A failure to fetch posts 3 and leaves the screen open; anything after
     * that ends in 17, a logged cancel, or 11.
     */
    final class AlipayThread extends Thread {

        private PayActivity activity;

        AlipayThread() {
            activity = PayActivity.this;
        }

        @Override
        public void run() {
            super.run();

            PayAlipayInfo payAlipayInfo;
            try {
                payAlipayInfo = ((PayAlipayApi.ApiResult) new PayAlipayApi(String.valueOf(activity.payOrder.getId()), "").syncCall(activity)).getPayAlipayInfo();
                // The signed order data arrived, so the order dialog closes before the Alipay UI
                // appears.
                activity.handler.sendEmptyMessage(2);
            } catch (Exception e1) {
                activity.handler.sendEmptyMessage(3);
                return;
            }

            try {
                String orderInfo = buildOrderInfo(payAlipayInfo);
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo, true);
                AlipayResult payResult = new AlipayResult(result);
                String resultStatus = payResult.resultStatus;
                // "9000" is taken as success and goes to the server check. "6001" is only logged:
                // no code is posted, the dialog is already gone, and the user can press pay again.
                // Every other status closes the screen as failed.
                if ("9000".equals(resultStatus)) {
                    //支付成功
                    // 显示客户端支付成功
                    activity.handler.sendEmptyMessage(17);

                    if(isBannerSource()) {
                        Statistics.getInstance().logEvent(activity, "fb_banner_alipay_success");
                    } else {
                        Statistics.getInstance().logEvent(activity, "fb_pay_alipay_success");
                    }
                    // 记录支付成功
                    HashMap<String, String> statMap = new HashMap<String, String>();
                    statMap.put("课程名称", lecture.getTitle());
                    statMap.put("课程价格", String.valueOf(lecture.getPrice()));
                    statMap.put("支付渠道", "支付宝");
                    statMap.put("点击来源", from);
                    Statistics.getInstance().logCustomEvent("支付成功", statMap);
                } else if ("6001".equals(resultStatus)) {
                    //取消支付
                    if(isBannerSource()) {
                        Statistics.getInstance().logEvent(activity, "fb_banner_alipay_cancel");
                    } else {
                        Statistics.getInstance().logEvent(activity, "fb_pay_alipay_cancel");
                    }
                } else {
                    if(isBannerSource()) {
                        Statistics.getInstance().logEvent(activity, "fb_banner_alipay_fail");
                    } else {
                        Map<String, String> statMap = new HashMap<String, String>();
                        statMap.put("orderId", String.valueOf(orderId));
                        statMap.put("errorCode", resultStatus);
                        Statistics.getInstance().logEventWithParams(activity, "fb_pay_alipay_fail", statMap);
                    }
                    //支付失败
                    activity.handler.sendEmptyMessage(11);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(isBannerSource()) {
                    Statistics.getInstance().logEvent(activity, "fb_banner_alipay_fail");
                } else {
                    Map<String, String> statMap = new HashMap<String, String>();
                    statMap.put("orderId", String.valueOf(orderId));
                    // A fixed code marks a thrown exception, as opposed to a status returned by
                    // the SDK.
                    statMap.put("errorCode", "-10000");
                    Statistics.getInstance().logEventWithParams(activity, "fb_pay_alipay_fail", statMap);
                }
                activity.handler.sendEmptyMessage(11);
            }
        }

        /**
         * Concatenates each non-null field as key="value", joined with &, in a fixed order. For
         * example, a charset of utf-8 and a body of Math give _input_charset="utf-8"&body="Math".
         * Null fields are left out.
         */
        private String buildOrderInfo(PayAlipayInfo payAlipayInfo) {
            String orderInfo = "";
            if (payAlipayInfo.get_input_charset() != null) {
                orderInfo = orderInfo + "_input_charset=\"" + payAlipayInfo.get_input_charset() + "\"";
            }
            if (payAlipayInfo.getBody() != null) {
                orderInfo = orderInfo + "&body=\"" + payAlipayInfo.getBody() + "\"";
            }
            if (payAlipayInfo.getIt_b_pay() != null) {
                orderInfo = orderInfo + "&it_b_pay=\"" + payAlipayInfo.getIt_b_pay() + "\"";
            }
            if (payAlipayInfo.getNotify_url() != null) {
                orderInfo = orderInfo + "&notify_url=\"" + payAlipayInfo.getNotify_url() + "\"";
            }
            if (payAlipayInfo.getOut_trade_no() != null) {
                orderInfo = orderInfo + "&out_trade_no=\"" + payAlipayInfo.getOut_trade_no() + "\"";
            }
            if (payAlipayInfo.getPartner() != null) {
                orderInfo = orderInfo + "&partner=\"" + payAlipayInfo.getPartner() + "\"";
            }
            if (payAlipayInfo.getPayment_type() != null) {
                orderInfo = orderInfo + "&payment_type=\"" + payAlipayInfo.getPayment_type() + "\"";
            }
            if (payAlipayInfo.getSeller_id() != null) {
                orderInfo = orderInfo + "&seller_id=\"" + payAlipayInfo.getSeller_id() + "\"";
            }
            if (payAlipayInfo.getService() != null) {
                orderInfo = orderInfo + "&service=\"" + payAlipayInfo.getService() + "\"";
            }
            if (payAlipayInfo.getSubject() != null) {
                orderInfo = orderInfo + "&subject=\"" + payAlipayInfo.getSubject() + "\"";
            }
            if (payAlipayInfo.getTotal_fee() != null) {
                orderInfo = orderInfo + "&total_fee=\"" + payAlipayInfo.getTotal_fee() + "\"";
            }
            if (payAlipayInfo.getSign() != null) {
                try {
                    // Only the signature is URL-encoded as UTF-8. If encoding throws, the
                    // signature is left out of the string.
                    orderInfo = orderInfo + "&sign=\"" + URLEncoder.encode(payAlipayInfo.getSign(), "UTF-8") + "\"";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (payAlipayInfo.getSign_type() != null) {
                orderInfo = orderInfo + "&sign_type=\"" + payAlipayInfo.getSign_type() + "\"";
            }
            return orderInfo;
        }
    }

    /**
     * Shown by code 1 and dismissed by codes 2, 3, 10 and 11. If the user cancels it, the whole
     * screen finishes.
     */
    public static class GenOrderDialog extends FbProgressDialogFragment {

        public GenOrderDialog() {
            super();
        }

        @Override
        protected String getMessage() {
            return getString(R.string.pay_gen_order);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getActivity().finish();
        }
    }

    /**
     * Blocks the screen while the default address loads and while checkPayStatus waits for the
     * server.
     */
    public static class RefreshDataDialog extends FbProgressDialogFragment {

        public RefreshDataDialog() {
            super();
        }

        @Override
        protected String getMessage() {
            return getString(R.string.reload_data);
        }
    }

    /**
     * Alert for an address-required lecture that has no address. It supplies a positive label and
     * null for the negative one.
     */
    public static class DismissAddressDialog extends DefaultAlertDialogFragment {

        public DismissAddressDialog() {
            super();
        }

        @Override
        protected String getMessage() {
            return getString(R.string.pay_no_address_alert);
        }

        @Override
        protected String getPositiveText() {
            return getString(R.string.btn_know);
        }

        @Override
        protected String getNegativeText() {
            return null;
        }
    }

    /**
     * Makes one blocking free-order call. Success posts 10; an ApiException or
     * RequestAbortedException posts 11. Either way the screen closes.
     */
    public final class FreeOrderTask extends AsyncTask {

        private PayActivity activity;

        public FreeOrderTask() {
            activity = PayActivity.this;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitFreeOrder();
        }

        private Void submitFreeOrder() {

            try {
                new FreeOrderApi(activity.lecture.getId()).syncCall(activity);
                activity.handler.sendEmptyMessage(10);
                return null;
            } catch (ApiException e1) {
                e1.printStackTrace();
            } catch (RequestAbortedException e1) {
                e1.printStackTrace();
            }
            activity.handler.sendEmptyMessage(11);

            return null;
        }
    }

    /**
     * Requests a card-pay page for the current order. The callback closes the order dialog and
     * posts 15 with the URL, which opens the page.
     */
    final class CardPayTask extends AsyncTask {

        final PayActivity getPayActivity() {
            return PayActivity.this;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitCardPay();
        }

        private Void submitCardPay() {

            try {
                try {
                    new UnionPayApi(String.valueOf(payOrder.getId()), "", new UnionPayApi.Callback() {

                        @Override
                        public void onPayUrl(String url) {
                            getPayActivity().handler.sendEmptyMessage(2);
                            getPayActivity().handler.sendMessage(getPayActivity().handler.obtainMessage(15, url));
                        }
                    }).syncCall(PayActivity.this);
                } catch (HttpStatusException e) {
                    // 重定向视为正常结束
                    boolean handled = false;
                    // A 301 or 302 is how this request ends normally after the URL callback. Any
                    // other HTTP status is rethrown and caught below as code 3.
                    if (e.getStatusCode() == 302 || e.getStatusCode() == 301) {
                        handled = true;
                    }
                    if (!handled) {
                        throw e;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                handler.sendEmptyMessage(3);
            }

            return null;
        }
    }

    /**
     * Asks the server whether the lecture is paid, with the "reload data" dialog showing until
     * code 10 or 11 closes it. Card success is logged only here; Alipay and WeChat log success in
     * their own paths. A not-paid answer, or an exception thrown while starting the call, logs
     * "<channel>_status_fail" and posts 11.
     */
    void checkPayStatus() {
        dialogManager.showDialog(PayActivity.RefreshDataDialog.class, null);
        try {
            new PayStatusApi(String.valueOf(lecture.getId())) {

                @Override
                protected void onSuccess(Object rsp) {
                    PayStatusApi.ApiResult apiResult = (PayStatusApi.ApiResult) rsp;
                    boolean paid = apiResult.isPaid();
                    if (paid) {
                        if(checkedChannelId == R.id.pay_channel_unionpay) {
                            if (paid) {
                                if(isBannerSource()) {
                                    Statistics.getInstance().logEvent(PayActivity.this, "fb_banner_card_success");
                                } else {
                                    Statistics.getInstance().logEvent(PayActivity.this, "fb_pay_card_success");
                                }
                                // 记录支付成功
                                HashMap<String, String> statMap = new HashMap<String, String>();
                                statMap.put("课程名称", lecture.getTitle());
                                statMap.put("课程价格", String.valueOf(lecture.getPrice()));
                                statMap.put("支付渠道", "网银");
                                statMap.put("点击来源", from);
                                Statistics.getInstance().logCustomEvent("支付成功", statMap);
                            } else if(isBannerSource()) {
                                Statistics.getInstance().logEvent(PayActivity.this, "fb_banner_card_fail");
                            } else {
                                Statistics.getInstance().logEvent(PayActivity.this, "fb_pay_card_fail");
                            }
                        }
                        handler.sendEmptyMessage(10);
                    }else{
                        reportStatusFail(getPayChannelName());
                        handler.sendEmptyMessage(11);
                    }
                }
            }.call(this);
        }
        catch (Exception ex) {
            handler.sendEmptyMessage(11);

            reportStatusFail(getPayChannelName());
        }
    }

    private boolean isFreeLecture() {
        // Free means a price of exactly 0. A null lecture is never free.
        return lecture != null && lecture.getPrice() == (float)0;
    }

    private BroadcastReceiver payResultReceiver;

    private void reportStatusFail(String channel) {
        Map<String, String> statMap = new HashMap<String, String>();
        statMap.put("orderId", String.valueOf(orderId));
        // The channel name prefixes the event name; the WeChat channel, for example, logs
        // "wechat_status_fail".
        Statistics.getInstance().logEventWithParams(this, channel + "_status_fail", statMap);
    }

    /**
     * Turns the selected radio id into the short channel name used in event names, or "unknown"
     * for any other id.
     */
    final String getPayChannelName() {
        String channel = "unknown";
        switch (checkedChannelId) {
            case R.id.pay_channel_alipay:
                channel = "alipay";
                break;
            case R.id.pay_channel_weixin:
                channel = "wechat";
                break;
            case R.id.pay_channel_unionpay:
                channel = "card";
                break;
            default:
                break;
        }
        return channel;
    }

    /**
     * A null from never counts as banner.
     */
    boolean isBannerSource() {
        return from != null && from.equals("banner");
    }
}
