/*
 * Shows one ordered product, with content filled in by OrderItemBinder and a bordered card look
 * added on each bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.orderlist.UserOrderItem;

class OrderItemViewHolder extends RecyclerView.ViewHolder {

    public OrderItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_order_content_item, parent, false));
    }

    public void bind(UserOrderItem item, boolean isEarnest) {
        OrderItemBinder.bindOrderItem(itemView, item, isEarnest);
        itemView.setBackgroundResource(R.drawable.pay_border_bg);
        // Padding is set after the background because setting a background can replace the view's
        // padding with the drawable's; values are 35 dp on the sides, 27 on top, 33 at the bottom.
        itemView.setPadding(
                DensityUtils2.dipToPx(35.0F), DensityUtils2.dipToPx(27.0F),
                DensityUtils2.dipToPx(35.0F), DensityUtils2.dipToPx(33.0F));
    }
}
