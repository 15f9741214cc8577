/*
 * Inflates the earnest statistics row and leaves all filling of its views to EarnestOrderBinder,
 * which bind calls with the whole order every time the row is bound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.orderlist.UserOrder;

class EarnestStatViewHolder extends RecyclerView.ViewHolder {

    public EarnestStatViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_order_detail_earnest_stat, parent, false));
    }

    public void bind(UserOrder order) {
        EarnestOrderBinder.bindEarnestStats(itemView, order);
    }
}
