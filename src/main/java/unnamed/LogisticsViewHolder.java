/*
 * Shows the logistics row of the order detail list: the latest tracking entry, the receiver's
 * name, address and phone, and tap targets that open the logistics detail page. bind hides the
 * whole row when the order has no address, and only the tracking block when the order has no
 * tracks.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.address.logistics.data.LogisticsItem;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class LogisticsViewHolder extends RecyclerView.ViewHolder {

    private ViewBinder helper;

    public LogisticsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_logistics, parent, false));
        this.helper = new ViewBinder(itemView);
    }

    void bind(UserOrder order) {
        // The listener is rebuilt on every bind so a recycled holder opens the order it currently
        // shows, not the one it was first bound to.
        View.OnClickListener trackListener = view -> onTrackClick(order, view);
        helper.setOnClickListener(R.id.date, trackListener).setOnClickListener(R.id.status, trackListener);
        if (CollectionUtils2.isNotEmpty(order.getLogisticsTracks())) {
            // Only the first entry of the track list is shown; the list is not sorted here.
            UserOrder.OrderLogisticsTrack track = order.getLogisticsTracks().get(0);
            helper.setVisibility(R.id.logistics_status, View.VISIBLE)
                    .setText(R.id.date, track.getFtime())
                    .setText(R.id.status, track.getContext());
        } else {
            helper.setVisibility(R.id.logistics_status, View.GONE);
        }
        if (order.getOrderAddress() != null) {
            itemView.setVisibility(View.VISIBLE);
            helper.setText(R.id.receiver, order.getOrderAddress().getName())
                    .setText(R.id.address, OrderFormatter.formatAddress(order.getOrderAddress()))
                    .setText(R.id.phone, order.getOrderAddress().getPhone());
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getLogisticsInfo to be non-null, because fix is called on it before it goes into the
     * route together with the order's product set; click tracking runs after the page is opened.
     */
    private static void onTrackClick(UserOrder order, View trackView) {
        LogisticsItem item = order.getLogisticsInfo();
        item.fix();
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/logistics/detail")
                .putParam("logisticsInfo", item)
                .putParam("productSets", order.items2ProductSet())
                .build();
        Router.getInstance().open(trackView.getContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(trackView);
    }
}
