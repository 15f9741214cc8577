/*
 * Drives a purchase on a lecture-group page as a chain of callbacks. start gets the
 * activity-scoped spec view model, seeds it with the detail and asks each spec label in turn
 * through a list dialog. After the last spec, load starts a reload of lecture and customer and
 * waits for the first new value. onLoaded hands the new detail to onDetailChosen and, only when
 * buying and a lecture is chosen, starts the purchase flow, asking service options first when a
 * customer came back.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.spec.Spec;
import com.vallenix.android.ke.detail.spec.SpecAndServiceViewModel;
import com.vallenix.android.ke.detail.spec.SpecItem;

import java.util.List;

/**
 * Buying on a lecture-group (SPU) page: asks one item of each spec in turn, loads the lecture the
 * choice gives with its services (SpecAndServiceViewModel), hands the new detail on, and when
 * buying asks the services' options and starts the purchase flow with them.
 */
public class LecturePurchaseHelper {
    private final FbActivity activity;
    /**
     * Called with each loaded non-null detail, whether or not buying follows.
     */
    private final Callback2<LectureSPUDetail, Void> onDetailChosen;
    /**
     * When false the helper only reloads and hands on the detail, never calling the purchase flow.
     */
    private final boolean buy;

    public LecturePurchaseHelper(FbActivity activity, DialogManager dialogManager,
                                 Callback2<LectureSPUDetail, Void> onDetailChosen, boolean buy) {
        this.activity = activity;
        this.onDetailChosen = onDetailChosen;
        this.buy = buy;
    }

    public void start(LectureSPUDetail detail, String kePrefix, LecturePurchaseFlow purchaseFlow) {
        // Scoped to the activity, so starts on the same activity share one view model; the
        // factory's prefix and id apply only when it is first created.
        SpecAndServiceViewModel viewModel = ViewModelProviders.of(activity,
                new SpecAndServiceViewModel.ViewModelFactory(kePrefix, detail.getId()))
                .get(SpecAndServiceViewModel.class);
        viewModel.initLectureAndCustomer(detail);
        // Asking starts at the first spec; the reload runs only after the last one.
        askSpecs(detail.getLabels(), 0, () -> load(viewModel, purchaseFlow));
    }

    /**
     * Recursive walk: each step shows one spec's items and moves to the next index from the item
     * click, so specs are asked one at a time in list order. Example: labels [colour with 2 items,
     * one with none, size with 3] show two dialogs, colour then size.
     */
    private void askSpecs(List<Spec> specs, int index, Runnable done) {
        if (specs == null || index >= specs.size()) {
            done.run();
            return;
        }
        List<SpecItem> items = specs.get(index).getSpecItems();
        if (CollectionUtils2.isEmpty(items)) {
            askSpecs(specs, index + 1, done);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        // If this dialog is closed without a choice, the chain ends here and done never runs.
        new android.app.AlertDialog.Builder(activity)
                .setTitle(specs.get(index).getName())
                .setItems(names, (dialog, which) -> {
                    // Marks the tapped item selected and clears the others, leaving one selected
                    // item per spec.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(i == which);
                    }
                    askSpecs(specs, index + 1, done);
                })
                .show();
    }

    private void load(SpecAndServiceViewModel viewModel, LecturePurchaseFlow purchaseFlow) {
        LiveData<SpecAndServiceViewModel.LectureAndCustomer> data = viewModel.getLectureAndCustomer();
        viewModel.loadLectureAndCustomer();
        // The value held before this load is delivered at once on observing: it is skipped.
        boolean[] skip = {data.getValue() != null};
        data.observe(activity, new Observer<SpecAndServiceViewModel.LectureAndCustomer>() {
            @Override
            public void onChanged(SpecAndServiceViewModel.LectureAndCustomer loaded) {
                // skip is a one-element array so the anonymous observer can change it.
                if (skip[0]) {
                    skip[0] = false;
                    return;
                }
                // Removed on the first new value so later reloads of the same data do not start
                // the purchase again.
                data.removeObserver(this);
                onLoaded(loaded, purchaseFlow);
            }
        });
    }

    private void onLoaded(SpecAndServiceViewModel.LectureAndCustomer loaded, LecturePurchaseFlow purchaseFlow) {
        LectureSPUDetail detail = loaded.getLectureSPUDetail();
        if (detail == null) {
            return;
        }
        onDetailChosen.apply(detail);
        // Without buy, or when the chosen specs give no lecture, it stops after handing on the
        // detail.
        if (!buy || detail.getChosenLecture() == null) {
            return;
        }
        Customer customer = loaded.getCustomer();
        if (customer == null) {
            // No customer: the purchase gets no service options and a price of 0.
            purchaseFlow.purchase(activity, detail.getChosenLecture(), null, 0f);
            return;
        }
        // The purchase starts only when the options dialog calls back, with the merged service
        // options and the customer's pay price.
        CustomerServiceDialog.askOptions(activity, customer, true, () ->
                purchaseFlow.purchase(activity, detail.getChosenLecture(),
                        Customer.mergeServiceOptions(customer), customer.getPayPrice()));
    }
}
