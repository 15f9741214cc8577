/*
 * Pages a mixed list of order stats and user orders into a RecyclerView. getItemViewType gives
 * OrderStat items the stat type and every other data item the order type, and positions past
 * getDataCount() keep PagingAdapter's own types. createItemViewHolder builds the holder for that
 * type, and bindItem fills it. Every bound order holder also receives the cancel listener.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.orderlist.OrderStat;
import com.vallenix.android.module.pay.orderlist.UserOrder;

public class OrderListAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {

    private final OrderCancelListener cancelListener;

    public OrderListAdapter(LoadMoreCallback loadMoreCallback,
                            OrderCancelListener cancelListener) {
        super(loadMoreCallback);
        this.cancelListener = cancelListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_STAT) {
            return new OrderStatViewHolder(parent);
        }

        return new OrderViewHolder(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        BaseData item = getItem(position);
        // Binding happens only when holder and item agree in kind; a mismatched pair is left
        // unbound instead of cast.
        if (holder instanceof OrderStatViewHolder && item instanceof OrderStat) {
            ((OrderStatViewHolder) holder).bind((OrderStat) item);
        } else if (holder instanceof OrderViewHolder && item instanceof UserOrder) {
            ((OrderViewHolder) holder).bind((UserOrder) item, cancelListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount()) {
            BaseData item = getItem(position);
            if (item instanceof OrderStat) {
                return TYPE_ITEM_STAT;
            }
            return TYPE_ITEM_ORDER;
        }

        return super.getItemViewType(position);
    }

    private static final int TYPE_ITEM_STAT = 1997;

    private static final int TYPE_ITEM_ORDER = 1998;

    public interface OrderCancelListener {
        void cancel(UserOrder order);
    }
}
