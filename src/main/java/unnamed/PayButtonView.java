/*
 * Contract for a pay button that redraws from a DiscountInfo and takes the click listener
 * PayButtonBinder passes in.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.module.pay.data.DiscountInfo;

public interface PayButtonView {
    void updatePayInfo(DiscountInfo discountInfo);

    void setPayClickListener(View.OnClickListener clickListener);
}
