/*
 * Runs a chain of steps, each started by the one before. First it asks the sale center for the
 * lecture's services with no choices made. Then it asks the user one option of each service that
 * has options. Then it asks the sale center again with those choices to get the price. Last, it
 * starts the purchase with the merged options and the pay price. A response without data, a failed
 * request or a dismissed option dialog stops the chain, and no purchase starts.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.salecenter.SaleCenterApi;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.CustomerRequest;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.Collections;
import java.util.List;

/**
 * Before a lecture with services is bought: loads the services the lecture offers, asks one
 * option of each in turn, prices the choice and hands it to the purchase flow. backable: the
 * choice may be cancelled with back.
 */
public class CustomerServiceDialog {
    private final FbActivity activity;
    private final DialogManager dialogManager;
    /**
     * Also decides whether the option dialogs can be dismissed with back or a tap outside.
     */
    private final boolean backable;

    public CustomerServiceDialog(FbActivity activity, DialogManager dialogManager, boolean backable) {
        this.activity = activity;
        this.dialogManager = dialogManager;
        this.backable = backable;
    }

    public void show(LectureSPUDetail detail, int contentType, long lectureId, String kePrefix,
                     LecturePurchaseFlow purchaseFlow) {
        // The second request sends the same Customer object whose options askOptions has just
        // marked selected.
        request(CustomerRequest.create(lectureId, contentType, Collections.emptyList()), customer ->
                askOptions(activity, customer, backable, () ->
                        request(CustomerRequest.create(lectureId, contentType, customer), priced ->
                                purchaseFlow.purchase(activity, detail.getChosenLecture(),
                                        Customer.mergeServiceOptions(customer), priced.getPayPrice()))));
    }

    private void request(CustomerRequest request, ValueConsumer<Customer> onCustomer) {
        // Each request shows a loading dialog, which is dismissed on both success and error.
        dialogManager.showLoading(activity, "");
        SaleCenterApi.getInstance().chooseService(request)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<Customer>>() {
                    @Override
                    public void onNext(BaseRsp<Customer> rsp) {
                        super.onNext(rsp);
                        dialogManager.dismissLoading();
                        // Null data ends the chain here without telling the user.
                        if (rsp.getData() != null) {
                            onCustomer.accept(rsp.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure only hides the loading dialog; the chain does not go on.
                        dialogManager.dismissLoading();
                    }
                });
    }

    /**
     * Asks one option of each service that has options, marking the chosen one selected and the
     * others not; then runs done.
     */
    static void askOptions(Activity activity, Customer customer, boolean cancelable, Runnable done) {
        askOption(activity, customer.getCustomerServices(), 0, cancelable, done);
    }

    private static void askOption(Activity activity, List<Customer.CustomerService> services, int index,
                                  boolean cancelable, Runnable done) {
        // The recursion ends when a null list is reached or the index passes the last service;
        // only then does done run.
        if (services == null || index >= services.size()) {
            done.run();
            return;
        }
        Customer.CustomerService service = services.get(index);
        List<Customer.CustomerServiceOption> options = service.getServiceOptions();
        // Example: services A (2 options), B (none) and C (3 options) show dialogs for A and then
        // C, and B is skipped.
        if (CollectionUtils2.isEmpty(options)) {
            askOption(activity, services, index + 1, cancelable, done);
            return;
        }
        String[] titles = new String[options.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = options.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setTitle(service.getName())
                .setCancelable(cancelable)
                .setItems(titles, (dialog, which) -> {
                    for (int i = 0; i < options.size(); i++) {
                        // Exactly one option per service ends up selected: the one at the index
                        // picked.
                        options.get(i).setSelected(i == which);
                    }
                    // The next service is asked only after a pick, so dialogs appear one at a
                    // time.
                    askOption(activity, services, index + 1, cancelable, done);
                })
                .show();
    }
}
