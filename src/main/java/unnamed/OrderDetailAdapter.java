/*
 * Builds the order detail screen as one RecyclerView list whose rows are a mix of model objects
 * and Integer markers. The constructor fixes the row order once from the order. getItemViewType
 * turns each row into a view type, onCreateViewHolder makes the matching holder, and
 * onBindViewHolder feeds it either the row object or the shared order. Choosing an instalment in
 * the pay channel row writes to the order model and redraws the whole list, so rows read the new
 * choice when rebound.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.address.logistics.data.LogisticsItem;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.orderdetail.ExpressViewHolder;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.module.pay.orderlist.UserOrderItem;

import java.util.LinkedList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; marker rows store these same values as Integer items, so getItemViewType
     * returns them unchanged and they must stay distinct.
     */
    private static final int ORDER_TYPE_EARNEST_BODY = 999;
    private static final int ORDER_TYPE_HEAD = 1000;
    private static final int ORDER_TYPE_LOGISTICS = 1002;
    private static final int ORDER_TYPE_ITEM = 1003;
    private static final int ORDER_TYPE_EARNEST_USE_DETAIL = 1004;
    private static final int ORDER_TYPE_POINT_ITEM = 1005;
    private static final int ORDER_TYPE_PAY_CHANNEL = 1006;
    private static final int ORDER_TYPE_EXPRESS = 1007;

    private final UserOrder order;
    private List<Object> items;
    /**
     * Set when the pay channel holder is created; stays null until that row has been created.
     */
    private InstalmentChannelView payView;
    private AddressUpdateListener listener;

    public OrderDetailAdapter(UserOrder order, AddressUpdateListener listener) {
        this.order = order;
        this.listener = listener;
        // Example: an earnest order with two items, no express info, an address and canPay true
        // yields item, item, 1004, 1002, 999, 1006, six rows.
        items = new LinkedList<>();
        if (CollectionUtils2.isNotEmpty(order.getItems())) {
            items.addAll(order.getItems());
        }
        if (order.isEarnestOrder()) {
            items.add(ORDER_TYPE_EARNEST_USE_DETAIL);
        }
        // The logistics row appears only without express info, since orders with express info list
        // their product summaries further down instead.
        if (order.getExpressInfo() == null && order.getOrderAddress() != null) {
            items.add(ORDER_TYPE_LOGISTICS);
        }
        if (order.isEarnestOrder()) {
            items.add(ORDER_TYPE_EARNEST_BODY);
        } else {
            items.add(ORDER_TYPE_HEAD);
        }
        if (order.getExpressInfo() != null && order.getExpressInfo().getProductSummaries() != null) {
            items.addAll(order.getExpressInfo().getProductSummaries());
        }
        if (order.canPay()) {
            items.add(ORDER_TYPE_PAY_CHANNEL);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ORDER_TYPE_HEAD:
                return new OrderHeadViewHolder(parent);
            case ORDER_TYPE_ITEM:
                return new OrderItemViewHolder(parent);
            case ORDER_TYPE_POINT_ITEM:
                return new PointViewHolder(parent);
            case ORDER_TYPE_EARNEST_USE_DETAIL:
                return new EarnestStatViewHolder(parent);
            case ORDER_TYPE_PAY_CHANNEL:
                PayChannelViewHolder channelHolder = new PayChannelViewHolder(parent);
                // Keeps the pay channel view for getPayView; the cast relies on
                // PayChannelViewHolder's view being an InstalmentChannelView.
                payView = ((InstalmentChannelView) channelHolder.itemView);
                return channelHolder;
            case ORDER_TYPE_EARNEST_BODY:
                return new EarnestOrderViewHolder(parent);
            case ORDER_TYPE_LOGISTICS:
                return new LogisticsViewHolder(parent);
            case ORDER_TYPE_EXPRESS:
                return new ExpressViewHolder(parent, listener);

        }
        // Unknown view types get an empty placeholder view so the list still renders.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that show one row object cast the list entry at the position; the others ignore
        // the position and bind the whole order.
        if (holder instanceof OrderItemViewHolder) {
            ((OrderItemViewHolder) holder).bind((UserOrderItem) items.get(position), order.isEarnestOrder());
        } else if (holder instanceof PointViewHolder) {
            ((PointViewHolder) holder).bind((UserOrderItem) items.get(position), order.getPayPoint());
        } else if (holder instanceof EarnestStatViewHolder) {
            ((EarnestStatViewHolder) holder).bind(order);
        } else if (holder instanceof PayChannelViewHolder) {
            ((PayChannelViewHolder) holder).bind(order.payChannelInfo, this::onInstalmentChanged);
        } else if (holder instanceof OrderHeadViewHolder) {
            ((OrderHeadViewHolder) holder).bind(order);
        } else if (holder instanceof EarnestOrderViewHolder) {
            ((EarnestOrderViewHolder) holder).bind(order);
        } else if (holder instanceof LogisticsViewHolder) {
            ((LogisticsViewHolder) holder).bind(order);
        } else if (holder instanceof ExpressViewHolder) {
            ((ExpressViewHolder) holder).bind((UserOrder.ProductSummary) items.get(position));
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Integer) {
            // Marker rows carry their own view type code.
            return (int) (Integer) item;
        }
        if (item instanceof LogisticsItem) {
            return ORDER_TYPE_LOGISTICS;
        }
        if (item instanceof UserOrderItem) {
            UserOrderItem userOrderItem = ((UserOrderItem) item);
            // Items with content type 9 use the point layout, which also receives the order's pay
            // point.
            if (userOrderItem.getContentType() == 9) {
                return ORDER_TYPE_POINT_ITEM;
            }
            return ORDER_TYPE_ITEM;
        }
        if (item instanceof UserOrder.ProductSummary) {
            return ORDER_TYPE_EXPRESS;
        }
        return super.getItemViewType(position);
    }

    /**
     * Earnest orders that have a final order store the choice on that final order, otherwise on
     * this order. Selecting the same instance again does nothing; a new choice triggers a full
     * redraw so rows that read instalmentInfo pick it up.
     */
    private void onInstalmentChanged(SingleSelection.Selectable selectable) {
        UserOrder orderData = order;
        if (order.isEarnestOrder() && order.getPayload().getFinalOrder() != null) {
            orderData = order.getPayload().getFinalOrder();
        }
        if (orderData.instalmentInfo == selectable) {
            return;
        }
        orderData.instalmentInfo = (DiscountInfo.InstalmentInfo) selectable;
        notifyDataSetChanged();
    }

    /**
     * Redraws the list only while the order is in progress and tells the caller whether it did.
     */
    public boolean refreshIfInProgress() {
        if (order.inProgress()) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public InstalmentChannelView getPayView() {
        return payView;
    }

    public interface AddressUpdateListener {
        void onUpdateAddress(long addressId);
    }
}
