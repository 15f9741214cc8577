/*
 * Shows one order's detail screen together with its pay, cancel, refund, address-change and
 * red-packet actions. initData builds an OrderViewModel for the order ID and observes its status,
 * order and red-packet data. Each order update reloads the red packet and rebuilds the list
 * adapter and the action buttons. Payment and address flows open other screens through Router with
 * request codes, and onActivityResult reloads the order or asks to confirm an address depending on
 * which code comes back. The result sent back to the caller depends on resultChanged and on
 * finishWithStatus, which attaches the updated order as JSON.
 */
package com.vallenix.android.module.pay.orderdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.RedPacketInfo;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.api.PayApi;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.module.pay.orderlist.EarnestOrderPayload;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ViewBinder;
import unnamed.EventTracker;
import unnamed.SpacingItemDecoration;
import unnamed.RedPacketShareDialog;
import unnamed.PayCallbackImpl;
import unnamed.OrderDetailAdapter;
import unnamed.OrderViewModel;
import unnamed.EarnestOrderBinder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.JsonUtils2;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the address-list return apart from the
     * earnest-payment return.
     */
    private static final int REQ_SELECT_ADDRESS = 101;
    private static final int REQ_DETAIL_PAY = 102;
    /**
     * Delay between adapter refresh ticks; the runnable reposts itself at this interval only while
     * refreshIfInProgress returns true.
     */
    private static final int REFRESH_INTERVAL_MS = 1000;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.red_packet_entry)
    View redPacketEntryView;
    /**
     * Filled by the router from the launch extras, and again in onNewIntent; when set, its ID
     * overrides userOrderId in initData.
     */
    @RequestParam
    private UserOrder userOrder;
    @RequestParam
    private long userOrderId;

    private OrderViewModel detailViewModel;
    /**
     * Set when the order may have changed (a new intent or a successful pay return), so that
     * finish reports RESULT_OK to the caller.
     */
    private boolean resultChanged = false;
    private OrderDetailAdapter adapter;
    private final Handler handler = new Handler();
    /**
     * Self-reposting tick: the null checks stop it before bindView has created an adapter, and it
     * stops on its own once the adapter reports nothing in progress.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (recyclerView != null && adapter != null && adapter.refreshIfInProgress()) {
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };
    /**
     * Express order chosen through the adapter's address callback; modifyExpressAddress2 sends it
     * after the picker returns, so openAddressPicker must run first.
     */
    private long expressOrderId;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // Re-injects the request params so the new order replaces the old one before the
            // reload.
            Router.getInstance().injectBundle(intent.getExtras(), this);
        }
        resultChanged = true;
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Runs on create, on a new intent and after a successful pay return; each call makes a fresh
     * view model and registers observers on it.
     */
    private void initData() {
        if (userOrder != null) {
            userOrderId = userOrder.getId();
        }

        // 初始化 ViewModel
        detailViewModel = new OrderViewModel(userOrderId);

        // 观察状态变化
        detailViewModel.getStatusData().observe(this, this::handleStatus);

        // 观察订单数据变化
        detailViewModel.getOrderData().observe(this, this::bindOrder);

        // 加载数据
        detailViewModel.loadOrder();

        // Stays hidden until the red-packet observer delivers non-null info.
        redPacketEntryView.setVisibility(View.GONE);
        detailViewModel.redPacketData.observe(this, this::showRedPacketEntry);
    }

    /**
     * Maps view-model status codes to the UI: 0 toasts cancel success and finishes with order
     * status -1, 1 toasts cancel failure, 4 finishes with order status 1, 5 toasts payment
     * failure, and 3 just finishes; null and all other codes are ignored.
     */
    private void handleStatus(Integer status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case 0:
                ToastUtils.showShort("取消订单成功");
                finishWithStatus(-1);
                break;
            case 1:
                ToastUtils.showShort("取消订单失败");
                break;
            case 4:
                finishWithStatus(1);
                break;
            case 5:
                ToastUtils.showShort("支付订单失败");
                break;
            case 3:
                finish();
                break;
            default:
                break;
        }
    }

    private void bindOrder(UserOrder userOrder) {
        if (userOrder == null) {
            return;
        }

        // Each order delivery also refreshes the red-packet info, which then feeds
        // showRedPacketEntry.
        detailViewModel.loadRedPacket(userOrder);

        bindView(detailViewModel, userOrder);
    }

    private void showRedPacketEntry(RedPacketInfo redPacketInfo) {
        if (redPacketInfo != null) {
            // The listener captures this info object, so each later delivery replaces it with a
            // new listener.
            redPacketEntryView.setOnClickListener(v -> onRedPacketClick(redPacketInfo, v));
            redPacketEntryView.setVisibility(View.VISIBLE);
        } else {
            redPacketEntryView.setVisibility(View.GONE);
        }
    }

    private void onRedPacketClick(RedPacketInfo redPacketInfo, View view) {
        // Passes the order ID as a string, plus a share callback that opens the share dialog with
        // whatever extra and addition the red-packet dialog supplies.
        RedPacketShareDialog redPacketShareDialog = new RedPacketShareDialog(
                this,
                getDialogManager(),
                (extra, addition) -> RedPacketShareDialog.showShareDialog(OrderDetailActivity.this, extra, addition, null),
                userOrderId + "",
                redPacketInfo);
        redPacketShareDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first order delivery the value is null and nothing loads; after that,
        // returning to the screen refreshes the red packet for the current order.
        UserOrder orderData = detailViewModel.getOrderData().getValue();
        if (orderData != null) {
            detailViewModel.loadRedPacket(orderData);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_detail_activity;
    }

    /**
     * Sets the given status on the current order and returns the order as JSON under the UserOrder
     * class name. It calls super.finish so the override below cannot replace this intent with a
     * result that carries no data. With no order, the intent has no extra.
     */
    private void finishWithStatus(int status) {
        Intent intent = new Intent();
        if (userOrder != null) {
            userOrder.setStatus(status);
            intent.putExtra(UserOrder.class.getName(), JsonUtils2.toJson(userOrder));
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void finish() {
        // Without a change the result is left as it was, so the caller sees RESULT_CANCELED unless
        // something else set a result.
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void bindView(OrderViewModel viewModel, UserOrder order) {
        // Keeps the latest order so that finishWithStatus reports it.
        this.userOrder = order;

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // bindView runs on every order update, so the decoration is added only once to keep
        // spacing from stacking.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacingItemDecoration(-10, 1));
        }

        // A new adapter is made per update; its address callback opens the picker for the chosen
        // express order.
        adapter = new OrderDetailAdapter(order, this::openAddressPicker);
        recyclerView.setAdapter(adapter);

        // Removing first keeps a single refresh chain running even though bindView can run many
        // times.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);

        bindActionButtons(viewModel, order);
    }

    private void openAddressPicker(long expressOrderId) {
        this.expressOrderId = expressOrderId;
        // Opens the address list in mode 2, expecting a result under REQ_SELECT_ADDRESS.
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/user/address/list")
                .putParam("mode", 2)
                .setRequestCode(REQ_SELECT_ADDRESS)
                .build();
        Router.getInstance().open(this, request);
    }

    private void bindActionButtons(OrderViewModel viewModel, UserOrder order) {
        ViewBinder binder = new ViewBinder(findViewById(R.id.container));
        // Earnest orders with earnest status 3 and final-pay status 2 get their own buttons and
        // return early; every other case falls through to the default binding.
        if (order.isEarnestOrder()) {
            EarnestOrderPayload earnestOrderPayload = order.getPayload();
            int status = earnestOrderPayload.getUserEarnest().getEarnestStatus();
            int finalPayStatus = earnestOrderPayload.getUserEarnest().getFinalPayStatus();
            if (status == 3 && finalPayStatus == 2) {
                binder.setVisible(R.id.actions, true).setVisible(R.id.pay, false).setVisible(R.id.cancel, false);
                // With no final order yet, only pay shows, labelled for paying the balance, and it
                // routes to the sale-center payment screen.
                if (earnestOrderPayload.getFinalOrder() == null) {
                    binder.setVisible(R.id.pay, true).setVisible(R.id.cancel, false).setText(R.id.pay, "付尾款").setOnClick(R.id.pay, v -> {
                        onEarnestPayClick(earnestOrderPayload, order, v);
                    });
                } else {
                    // Once a final order exists, pay gets a confirm-payment label and pays that
                    // order, while cancel applies for a refund of the earnest order.
                    UserOrder finalOrder = earnestOrderPayload.getFinalOrder();
                    binder.setVisible(R.id.pay, true).setVisible(R.id.cancel, true).setText(R.id.pay, "确认支付").setOnClick(R.id.cancel, v -> {
                        onRefundApplyClick(order, v);
                    }).setOnClick(R.id.pay, v -> {
                        onFinalPayClick(finalOrder, v);
                    });
                }
                return;
            }
        }

        // Default case: the action bar shows only when the order status is 0; cancel and pay get
        // listeners even when the bar is hidden.
        binder.setVisibility(R.id.actions, order.getStatus() == 0 ? View.VISIBLE : View.GONE)
                .setOnClick(R.id.cancel, v -> onCancelOrderClick(viewModel, v))
                .setOnClick(R.id.pay, v -> onPayNowClick(viewModel, order, v));
    }

    private static void onEarnestPayClick(EarnestOrderPayload earnestOrderPayload, UserOrder userOrder, View view) {
        // Copies this order's pay fee and ID into the payload before routing it, so the payment
        // screen receives them. A RESULT_OK return then triggers a reload in onActivityResult.
        earnestOrderPayload.setEarnestPayFee(userOrder.getPayFee());
        earnestOrderPayload.setEarnestOrderId(userOrder.getId());
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/sale/center/pay")
                .putParam("earnestPayload", earnestOrderPayload)
                .setRequestCode(REQ_DETAIL_PAY)
                .build();
        Router.getInstance().open(view.getContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRefundApplyClick(UserOrder order, View view) {
        EarnestOrderBinder.cancelFinalPayment(this, order, success -> onRefundResult(success));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRefundResult(Boolean success) {
        // Only a true result closes the screen; false leaves it open.
        if (success) {
            finish();
        }
    }

    private void onFinalPayClick(UserOrder order, View view) {
        // Needs the adapter's pay view to read the selected channel; without it nothing is paid
        // and only the click is tracked.
        if (adapter != null && adapter.getPayView() != null) {
            PayApis.TradeChannel channel = adapter.getPayView().getPayChannel();
            PayPresenter payPresenter = new PayPresenter(this, new PayCallbackImpl(this, null));
            // Hands the callback a task that repeats payWithOrderId with the same channel and
            // final-order ID, then starts the payment directly.
            payPresenter.getCallback().postToUi(() -> startPayment(payPresenter, channel, order));
            payPresenter.payWithOrderId(channel, order.getId() + "", order.instalmentInfo);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void startPayment(PayPresenter payPresenter, PayApis.TradeChannel channel, UserOrder order) {
        payPresenter.payWithOrderId(channel, order.getId() + "", order.instalmentInfo);
    }

    private static void onCancelOrderClick(OrderViewModel viewModel, View view) {
        // Expired orders only get a toast; otherwise cancellation goes through the view model,
        // whose status update reaches handleStatus.
        if (viewModel.isOrderExpired()) {
            ToastUtils.showShort("订单已失效");
        } else {
            viewModel.cancelOrder3();
            EventTracker.logEvent(40011303L, new Object[]{"选择操作", "取消订单"});
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPayNowClick(OrderViewModel viewModel, UserOrder order, View view) {
        if (viewModel.isOrderExpired()) {
            ToastUtils.showShort("订单已失效，请重新下单");
        } else {
            // Same channel lookup as in onFinalPayClick, but it pays using userOrderId rather than
            // the order's own ID.
            if (adapter != null && adapter.getPayView() != null) {
                PayApis.TradeChannel channel = adapter.getPayView().getPayChannel();
                PayPresenter payPresenter = new PayPresenter(this, new PayCallbackImpl(this, null));
                // The queued retryPayment repeats the call with the same arguments.
                payPresenter.getCallback().postToUi(() -> retryPayment(payPresenter, channel, order));
                payPresenter.payWithOrderId(channel, userOrderId + "", order.instalmentInfo);
                EventTracker.logEvent(40011303L, new Object[]{"选择操作", "立即支付"});
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void retryPayment(PayPresenter payPresenter, PayApis.TradeChannel channel, UserOrder order) {
        payPresenter.payWithOrderId(channel, userOrderId + "", order.instalmentInfo);
    }

    @Override
    public String getPageName() {
        return "pay.order.detail";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh chain so it does not keep posting after the activity is gone.
        handler.removeCallbacks(refreshRunnable);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An address return needs RESULT_OK and a non-null address before the confirmation dialog
        // appears. A successful pay return marks the result changed and reloads everything. All
        // other codes go to the base class.
        if (requestCode == REQ_SELECT_ADDRESS) {
            if (RESULT_OK == resultCode) {
                Address address = data.getParcelableExtra("address");
                if (address != null) {
                    confirmAddressChange(address);
                } else {
                    ToastUtils.showLong("没有选择地址");
                }
            } else {
                ToastUtils.showLong("选择地址失败");
            }
        } else if (requestCode == REQ_DETAIL_PAY && resultCode == RESULT_OK) {
            resultChanged = true;
            initData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void confirmAddressChange(Address address) {
        // Shows the address as three labelled lines and changes it only when the positive button
        // is pressed.
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("确认修改地址")
                .message(buildAddressText(address))
                .messageGravity(3)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        modifyExpressAddress2(address.getId());
                    }
                })
                .build()
                .show();
    }

    /**
     * 修改发货地址
     */
    private void modifyExpressAddress2(int addressId) {
        // On success it reloads the order, which rebuilds the list through bindOrder; any error
        // shows a fixed failure dialog.
        PayApi.create()
                .modifyExpressAddress(expressOrderId, addressId)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> baseRsp) {
                        ToastUtils.showLong("地址更改成功");
                        detailViewModel.loadOrder();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        showModifyError(e);
                    }
                });
    }

    private static String buildAddressText(Address address) {
        // Each label is joined directly to its value, with one field per line.
        return "收货人" + address.getName() + "\n"
                + "手机号" + address.getPhone() + "\n"
                + "详细地址" + address.getFullyAddress();
    }

    private void showModifyError(Throwable throwable) {
        // Single-button dialog: the negative text is null and the message does not use the
        // throwable.
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("修改结果")
                .negativeText(null)
                .positiveText("我知道了")
                .message("很抱歉，地址修改失败。请您联系星辰官方客服处理～")
                .build()
                .show();
    }
}
