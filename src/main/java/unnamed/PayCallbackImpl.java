/*
 * Turns the payment progress that PayPresenter reports into UI on a host activity. A loading
 * message shows on start and is swapped for a result-check message on finish. A created order
 * shows a success dialog whose button returns the order id and closes the activity. Errors are
 * sorted by type and reason code into an unpaid-order dialog, a toast or a failure dialog whose
 * button runs the stored callback. A red-packet result opens a share dialog instead, and both ways
 * out of it also close the activity with the order id.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.business.pay.data.RedPacketInfo;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.data.UnPaidOrder;
import com.vallenix.android.module.pay.dialog.UnPaidOrderDialog;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;

import java.util.HashMap;
import java.util.Map;

public class PayCallbackImpl implements PayPresenter.PayCallback {

    private FbActivity activity;
    /**
     * Run when the failure dialog's main button is pressed; postToUi replaces it.
     */
    private Runnable callback;

    public PayCallbackImpl(FbActivity activity, Runnable callback){
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        activity.getDialogManager().showLoading(activity, "正在支付");
    }

    @Override
    public void onFinish() {
        activity.getDialogManager().dismissLoading();
        // The first loader is dismissed before the second is shown, so the message is swapped
        // rather than stacked.
        activity.getDialogManager().showLoading(activity, "正在检查支付结果");
    }

    @Override
    public void onOrderCreated(String orderId) {
        activity.getDialogManager().dismissLoading();
        PayResultDialog.showSuccess(activity, () -> { finishWithOrderId(orderId); });
    }

    /**
     * Returns the order id under key.pay.orderId with RESULT_OK and closes the activity. The
     * red-packet path uses the same extra key.
     */
    private void finishWithOrderId(String orderId) {
        Intent data = new Intent();
        data.putExtra("key.pay.orderId", orderId);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onError(Throwable error) {
        activity.getDialogManager().dismissLoading();
        if (error instanceof PayPresenter.PayException) {
            PayPresenter.PayException e = (PayPresenter.PayException) error;
            // Reasons 11, 30 and 42 end handling here, without the failure dialog. Reason 11 opens
            // the unpaid-order dialog for the id parsed from detail, and Long.parseLong throws if
            // detail is not a number. Reasons 30 and 42 show fixed toasts.
            if (e.reason == 11) {
                long orderId = Long.parseLong(e.detail);
                Bundle arguments = new Bundle();
                UnPaidOrder unPaidOrder = new UnPaidOrder();
                unPaidOrder.setOrderId(orderId);
                arguments.putSerializable(UnPaidOrder.class.getName(), unPaidOrder);
                activity.getLifecycleDelegate().showDialog(UnPaidOrderDialog.class, arguments);
                return;
            } else if (e.reason == 30) {
                ToastUtils.showLong("支付取消");
                return;
            } else if (e.reason == 42) {
                ToastUtils.showLong("请先安装支付宝应用");
                return;
            }
            // Any other reason toasts its detail text when present and then continues to the
            // failure dialog.
            if (CollectionUtils2.isNotEmpty(e.detail)) {
                ToastUtils.showShort(e.detail);
            }
        }

        // A server failure with code 2 carries an order in its data. If that data parses to an id
        // above zero, the unpaid-order dialog replaces both the toast and the failure dialog. Any
        // other code, or data that does not parse, toasts the server message and falls through.
        if (error instanceof ApiFailException) {
            Response response = ((ApiFailException) error).getData();
            boolean pop = false;
            if (response.getCode() == 2) {
                PayOrder payOrder = JsonUtils3.fromJson(String.valueOf(response.getData()), PayOrder.class);
                if (payOrder != null && payOrder.getId() > 0) {
                    Bundle arguments = new Bundle();
                    UnPaidOrder unPaidOrder = new UnPaidOrder();
                    unPaidOrder.setOrderId(payOrder.getId());
                    arguments.putSerializable(UnPaidOrder.class.getName(), unPaidOrder);
                    activity.getLifecycleDelegate().showDialog(UnPaidOrderDialog.class, arguments);
                    pop = true;
                }
            }
            if (pop) {
                return;
            }
            ToastUtils.showShort(response.getMsg());
        }

        // Reached by every error not handled above, including errors of neither exception type.
        PayResultDialog.showFailure(activity, () -> { runCallback(); });
    }

    private void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void postToUi(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onRedPacket(String orderId, RedPacketInfo redPacketInfo) {
        // Both listener paths close the activity with this order id: closing the packet directly,
        // or opening it and later dismissing the share sheet. Showing the packet and opening it
        // log different event ids.
        activity.getDialogManager().dismissLoading();
        RedPacketShareDialog rpSD
                = new RedPacketShareDialog(activity, activity.getDialogManager(), new RedPacketShareDialog.RedPacketListener() {
            @Override
            public void onPacketOpened(String shareUrl, int position) {
                RedPacketShareDialog.showShareDialog(activity, shareUrl, position, new BaseDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        // finish with the order id once sharing is over
                        finishWithOrderId();
                    }
                });
                trackEvent(10013007L);
            }

            @Override
            public void onCancel() {
                // finish with the order id after the red packet is closed
                finishWithOrderId();
            }

            // Uses the orderId captured by onRedPacket and the same result key as the outer
            // method.
            private void finishWithOrderId() {
                Intent data = new Intent();
                data.putExtra("key.pay.orderId", orderId);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }, orderId, redPacketInfo);
        rpSD.show();
        trackEvent(10013006L);
    }

    /**
     * Adds the activity's page id, or unknown when it is empty, to the page's tracker extras. An
     * empty extras map is replaced by a new HashMap before the put.
     */
    private void trackEvent(long eventId) {
        Map extras = PageTracker.getInstance().getPageExtras(activity);
        if (CollectionUtils2.isEmpty(extras)) {
            extras = new HashMap<>();
        }
        String pageName = activity.getPageId();
        extras.put("page", CollectionUtils2.isEmpty(pageName) ? "unknown" : pageName);
        EventTracker.logEvent(eventId, extras);
    }

}
