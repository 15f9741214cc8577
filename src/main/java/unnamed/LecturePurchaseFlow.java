/*
 * Runs the buy action for a lecture. purchase branches on session state: tourists go to login,
 * logged-in users are routed by lecture kind, and anyone else goes to the login router while a
 * receiver finishes this activity. Paid routes open the pay page with requestCode so the caller's
 * onActivityResult can react, while free lectures without an address get an order created
 * directly. On success a buy.success action is sent and a success dialog is chosen, with a server
 * query when the lecture has an after-order form. Async results are observed on MainScheduler.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.Dialogs;
import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.Collections;
import java.util.List;

public class LecturePurchaseFlow {
    private final String kePrefix;
    private final String source;

    private final LectureSpuDetailViewModel detailViewModel;
    /**
     * Passed to every openLecturePay call; LectureDetailPresenter.onActivityResult looks for this
     * same 111.
     */
    private int requestCode = 111;

    public LecturePurchaseFlow(String kePrefix, String source,
                               LectureSpuDetailViewModel detailViewModel) {
        this.kePrefix = kePrefix;
        this.source = source;
        this.detailViewModel = detailViewModel;
    }

    public void purchase(FbActivity activity, Lecture lecture,
            List<Customer.CustomerServiceOption> customerServiceOptions, float spuDiscount) {
        // The tourist branch returns before the event log at the end, so only the other two
        // branches log "去支付".
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(activity, true,
                    new RouteRequest.Builder().putParam("com.vallenix.android.log.event.original_button", "购买"));
            return;
        } else if (UserSession.getInstance().isLoggedIn()) {
            // Order of checks: offline lectures first, then lectures with a pre-order user form,
            // then routing by price.
            if (lecture.isOffline()) {
                purchaseOffline(activity, kePrefix, lecture, customerServiceOptions, spuDiscount);
            } else if (lecture.isHasUserFormBeforeOrder()) {
                RouteNavigator.openLecturePay(activity, kePrefix, lecture.getId(),
                        customerServiceOptions, spuDiscount, source, requestCode);
            } else {
                purchaseByPrice(activity, lecture, customerServiceOptions, spuDiscount, kePrefix);
            }
        } else {
            // Reached when the session is neither tourist nor logged in.
            activity.getDialogManager().showLoading(activity, null);
            // Close this page once the login page has been opened
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("login.page.started".equals(intent.getAction())) {
                        activity.finish();
                        // Unregisters after the first matching broadcast, so the activity is
                        // finished once.
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                    }
                }
            };
            IntentFilter filter = new IntentFilter("login.page.started");
            // Registered before the router opens, so the login page's start broadcast cannot
            // arrive before a listener exists.
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
            Router.getInstance().open(activity, "/login/router");
        }
        CourseEvents.logDetailOperation(activity, "去支付");
    }

    private static Boolean queryOfflinePayEnabled(String kePrefix) throws Exception {
        // A blocking request; purchaseOffline wraps it in ApiHelper.fromSupplier.
        return new OfflineQualifiedRequest(kePrefix).execute(null);
    }

    private void purchaseOffline(Activity activity, String kePrefix, Lecture lecture,
            List<Customer.CustomerServiceOption> customerServiceOptions, float spuDiscount) {
        ApiHelper.fromSupplier(() -> LecturePurchaseFlow.queryOfflinePayEnabled(kePrefix))
                .observeOn(MainScheduler.getInstance())
                .subscribe(new ApiObserver2<Boolean>() {
                    @Override
                    public void onNext(Boolean enabled) {
                        super.onNext(enabled);
                        // Enabled opens the pay page with the same requestCode; otherwise the
                        // disabled-offline dialog is shown, relying on the activity being an
                        // FbActivity for the cast.
                        if (enabled) {
                            RouteNavigator.openLecturePay(activity, kePrefix, lecture.getId(),
                                    customerServiceOptions, spuDiscount, source, requestCode);
                        } else {
                            ((FbActivity) activity).getLifecycleDelegate()
                                    .showDialog(Dialogs.DisablePayOfflineDialog.class);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failed check only shows a toast, with no pay page and no dialog.
                        ToastUtils.showShort(R.string.load_data_fail);
                    }
                });
    }

    private void purchaseByPrice(FbActivity activity, Lecture lecture,
            List<Customer.CustomerServiceOption> options, float spuDiscount, String kePrefix) {
        // Example: pay price 0 with no address creates a free order; pay price 0 with an address,
        // or any nonzero price, opens the pay page.
        if (lecture.getPayPrice() == 0 && !lecture.isHasAddress()) {
            createFreeOrder(activity, lecture, kePrefix);
        } else {
            RouteNavigator.openLecturePay(activity, kePrefix, lecture.getId(),
                    options, spuDiscount, source, requestCode);
        }
    }

    private void createFreeOrder(FbActivity activity, Lecture lecture, String kePrefix) {
        // Builds a single-item order with content type 0, the lecture id as product and quantity
        // 1, tagged with this flow's source.
        RequestOrder requestOrder = new RequestOrder();
        requestOrder.setSource(source);
        RequestOrder.Item item = new RequestOrder.Item();
        item.setContentType(0);
        item.setProductId(lecture.getId());
        item.setQuantity(1);
        requestOrder.setContents(Collections.singletonList(item));
        PayRequestHelper.fetchOrderAsync(requestOrder, kePrefix)
                .observeOn(MainScheduler.getInstance())
                .subscribe(new ApiObserver2<PayOrder>() {
                    @Override
                    public void onNext(PayOrder payOrder) {
                        super.onNext(payOrder);
                        // Reloading the detail lets the presenter's long-lived observer rebind the
                        // view with the new purchase state.
                        detailViewModel.load();
                        onPurchaseSuccess(activity, lecture);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastUtils.showShort(R.string.network_error);
                    }
                });
    }

    /**
     * Package-private so LectureDetailPresenter can call it after the pay page returns RESULT_OK.
     */
    void onPurchaseSuccess(FbActivity activity, Lecture lecture) {
        AppRuntime.getInstance().sendAction("buy.success");
        showPaySuccessDialog(activity, lecture);
    }

    private void showPaySuccessDialog(FbActivity activity, Lecture lecture) {
        // A null lecture still sends buy.success but shows no dialog.
        if (lecture == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("lecture", lecture);
        args.putString("KE_PREFIX", kePrefix);
        // Without an after-order form the plain success dialog appears at once, with no server
        // query.
        if (!lecture.isHasUserFormAfterOrder()) {
            activity.getLifecycleDelegate().showDialog(Dialogs.PaySuccDialog.class, args);
            return;
        }
        ApiHelper.fromSupplier(() -> queryNeedsUserForm(lecture))
                .observeOn(MainScheduler.getInstance())
                .subscribe(new ApiObserver2<Boolean>() {
                    @Override
                    public void onNext(Boolean needsForm) {
                        super.onNext(needsForm);
                        // A false result from UserFormFilledRequest shows the dialog that asks for
                        // information; true shows the plain one.
                        if (!needsForm) {
                            activity.getLifecycleDelegate().showDialog(
                                    Dialogs.PaySuccAndFillInfoDialog.class, args);
                        } else {
                            activity.getLifecycleDelegate().showDialog(Dialogs.PaySuccDialog.class, args);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On error the plain success dialog is still shown, so the user sees a
                        // success dialog in every branch.
                        activity.getLifecycleDelegate().showDialog(Dialogs.PaySuccDialog.class, args);
                    }
                });
    }

    private Boolean queryNeedsUserForm(Lecture lecture) throws Exception {
        return new UserFormFilledRequest(kePrefix, lecture.getId(), 2).execute(null);
    }
}
