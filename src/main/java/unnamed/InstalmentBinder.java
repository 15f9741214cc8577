/*
 * Links an instalment channel view to the view model's discount holder in both directions. Each
 * emitted DiscountInfo shows or hides the view and resets its channel list. An instalment picked
 * in the view is written into the same DiscountInfo and emitted again, which in turn runs the
 * observer and resets the channels.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.view.View;

import com.vallenix.android.module.pay.data.DiscountInfo;

public class InstalmentBinder {
    CouponPayable viewModel;

    public InstalmentBinder(LifecycleOwner host, CouponPayable viewModel, InstalmentChannelView channelView) {
        this.viewModel = viewModel;

        viewModel.getDiscountHolder().observe(host, discountInfo -> updateChannels(channelView, discountInfo));
        channelView.setInstalmentListener(selected -> selectInstalment(viewModel, selected));
    }

    private static void updateChannels(InstalmentChannelView channelView,
                                       DiscountInfo discountInfo) {
        // The view is hidden when the emitted info has no trade channels. Otherwise it is shown
        // with the full channel list.
        if (CollectionUtils2.isEmpty(discountInfo.tradeChannels)) {
            channelView.setVisibility(View.GONE);
        } else {
            channelView.setVisibility(View.VISIBLE);
            channelView.setChannels(discountInfo.tradeChannels);
        }
    }

    private static void selectInstalment(CouponPayable viewModel, SingleSelection.Selectable selected) {
        // The cast expects the listener to deliver only InstalmentInfo objects.
        DiscountInfo.InstalmentInfo selectedInstalment = (DiscountInfo.InstalmentInfo) selected;
        DiscountInfo discount = viewModel.getDiscountHolder().getValue();
        // Compares by reference. Re-picking the current instalment emits nothing, which avoids a
        // needless rebind of the channels.
        if (discount.currInstalmentInfo == selectedInstalment) {
            return;
        }

        // The same DiscountInfo object is changed and set again, so every observer of the holder
        // sees the new instalment.
        discount.currInstalmentInfo = selectedInstalment;
        viewModel.getDiscountHolder().setValue(discount);
    }
}
