/*
 * Re-renders a pay button view from every DiscountInfo the view model's discount holder emits,
 * with the given host as the observation owner. It also passes a click listener through to the
 * view. Emissions include InstalmentBinder's write-backs, so changing the instalment also
 * refreshes the button.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.view.View;

import com.vallenix.android.module.pay.data.DiscountInfo;

public class PayButtonBinder {

    private PayButtonView view;

    public PayButtonBinder(LifecycleOwner host, CouponPayable viewModel, PayButtonView view) {
        this.view = view;
        viewModel.getDiscountHolder().observe(host, discountInfo -> {
            updateView(view, discountInfo);
        });
    }

    private static void updateView(PayButtonView view, DiscountInfo discountInfo) {
        view.updatePayInfo(discountInfo);
    }

    /**
     * The listener goes straight to the view and may be replaced by a later call.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        view.setPayClickListener(clickListener);
    }

}
