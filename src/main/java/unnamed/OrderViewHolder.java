/*
 * Binds one row of the order list: id, item count, fee, status-dependent buttons and item rows,
 * plus click routing to detail, pay, cancel and logistics. bind writes in layers: the generic
 * count and fee text first, then the point-order text in bindPointFee, then EarnestOrderBinder.
 * Later steps replace earlier text for point or earnest orders, so changing the order changes what
 * is shown. Every status branch sets all three button visibilities and item rows are cleared
 * before rebuilding, so a recycled holder keeps nothing from its previous order. Each click
 * handler reports to the analytics helper after handling.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.address.logistics.data.LogisticsItem;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.module.pay.orderlist.UserOrderItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

class OrderViewHolder extends RecyclerView.ViewHolder {

    OrderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_order_item, parent, false));
    }

    void bind(UserOrder item, OrderListAdapter.OrderCancelListener cancelListener) {
        ViewBinder itemViewBinder = new ViewBinder(itemView);
        // Stroke backgrounds are rebuilt on every bind. The listeners capture this bind's item, so
        // a recycled row acts on its current order.
        itemViewBinder
                .setText(R.id.order_id, String.format(Locale.CHINA, "订单编号：%d", item.getId()))
                .setText(R.id.product_count, String.format("共%d件商品，实付款:", item.getItems().size()))
                .setText(R.id.pay_fee, String.format("%.2f", item.getPayFee()))
                .setBackground(R.id.pay, createStrokeBackground(0xFFFF9319))
                .setBackground(R.id.cancel, createStrokeBackground(0xFFA1A1A1))
                .setBackground(R.id.logistics, createStrokeBackground(0xFFFF9319))
                .setOnClickListener(R.id.cancel, view -> onCancelClick(cancelListener, item, view))
                .setOnClickListener(R.id.logistics, view -> onLogisticsClick(item, view))
        ;
        // Status -1 hides every action. Status 0 offers cancel and pay until the expiry time,
        // compared directly with System.currentTimeMillis, has passed. Any other status hides
        // cancel and pay, and shows logistics only when logistics info with a non-empty URL
        // exists.
        switch (item.getStatus()) {
            case -1:
                itemViewBinder.setText(R.id.status, item.getStatusStr())
                        .setVisibility(R.id.cancel, View.GONE)
                        .setVisibility(R.id.logistics, View.GONE)
                        .setVisibility(R.id.pay, View.GONE);
                break;
            case 0:
                if (System.currentTimeMillis() > item.getExpiredTime()) {
                    itemViewBinder.setText(R.id.status, item.getStatusStr())
                            .setVisibility(R.id.cancel, View.GONE)
                            .setVisibility(R.id.logistics, View.GONE)
                            .setVisibility(R.id.pay, View.GONE);
                } else {
                    itemViewBinder.setText(R.id.status, item.getStatusStr())
                            .setVisibility(R.id.cancel, View.VISIBLE)
                            .setVisibility(R.id.logistics, View.GONE)
                            .setVisibility(R.id.pay, View.VISIBLE);
                }
                break;
            default: //handle by logistics
                itemViewBinder.setText(R.id.status, item.getStatusStr())
                        .setVisibility(R.id.cancel, View.GONE)
                        .setVisibility(R.id.logistics, item.getLogisticsInfo() != null
                                && CollectionUtils2.isNotEmpty(item.getLogisticsInfo().getLogisticsUrl()) ? View.VISIBLE : View.GONE)
                        .setVisibility(R.id.pay, View.GONE);
                break;

        }

        //items
        bindItems(item);
        // click
        itemView.setOnClickListener(v -> onDetailClick(item, v));
        // The pay listener is set after the switch and is attached whether or not the button is
        // visible.
        itemViewBinder.setOnClickListener(R.id.pay, v -> onPayClick(item, v));

        //for point order
        bindPointFee(item, itemViewBinder);

        // Earnest binding runs last so its label and fee override both the generic and the point
        // text; its result also toggles the earnest container.
        boolean earnestOrder = EarnestOrderBinder.bindEarnestOrder(itemView, item);
        itemViewBinder.setVisible(R.id.earnest_container, earnestOrder);
    }

    private static void onCancelClick(OrderListAdapter.OrderCancelListener cancelListener, UserOrder item, View v) {
        // cancelListener is called without a null check, so the adapter must pass one.
        cancelListener.cancel(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onLogisticsClick(UserOrder item, View v) {
        LogisticsItem logistics = item.getLogisticsInfo();
        // Without a usable logistics URL the click is only tracked.
        if (logistics == null || TextUtils.isEmpty(logistics.getLogisticsUrl())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // fix() is called on the logistics object before it is passed as a route parameter, along
        // with the items converted to product sets.
        logistics.fix();
        RouteRequest logisticsRequest = new RouteRequest.Builder()
                .setUrl("/logistics/detail")
                .putParam("logisticsInfo", logistics)
                .putParam("productSets", item.items2ProductSet())
                .build();
        Router.getInstance().open(v.getContext(), logisticsRequest);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDetailClick(UserOrder item, View v) {
        openOrderPage(item, "订单详情");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPayClick(UserOrder item, View v) {
        openOrderPage(item, "立即支付");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Detail and pay clicks both open the same detail page with request code 100; only the label
     * passed to EventTracker differs.
     */
    private void openOrderPage(UserOrder item, String from) {
        RouteRequest intentRequest = new RouteRequest.Builder()
                .setUrl("/pay/orders/detail")
                .putParam("userOrder", item)
                .setRequestCode(100)
                .build();
        Router.getInstance().open(itemView.getContext(), intentRequest);
        EventTracker.logEvent(40011302L, "选择操作", from);

    }

    private void bindItems(UserOrder userOrder) {
        LinearLayout itemListLayout = itemView.findViewById(R.id.items);
        // Cleared before the empty check so a recycled row never keeps the previous order's items.
        itemListLayout.removeAllViews();
        if (CollectionUtils2.isEmpty(userOrder.getItems())) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (UserOrderItem item : userOrder.getItems()) {
            View itemView;
            // Content type 9 items use the point layout and the local binder. All other items go
            // through OrderItemBinder with the order's earnest flag, which changes how their price
            // line shows.
            if (item.getContentType() == 9) {
                itemView = inflater.inflate(R.layout.order_detail_point, itemListLayout, false);
                bindItemView(itemView, item);
                itemListLayout.addView(itemView);
            } else {
                itemView = inflater.inflate(R.layout.pay_order_content_item, itemListLayout, false);
                OrderItemBinder.bindOrderItem(itemView, item, userOrder.isEarnestOrder());
                itemListLayout.addView(itemView);
            }
        }
    }

    private void bindItemView(View itemView, UserOrderItem item) {
        // Background and padding are removed from the inflated point layout so it sits flush in
        // the list.
        itemView.setBackground(null);
        itemView.setPadding(0, 0, 0, 0);

        ImageView thumbnail = itemView.findViewById(R.id.thumbnail);
        if (TextUtils.isEmpty(item.getContentThumbUrl())) {
            thumbnail.setVisibility(View.GONE);
        } else {
            ImageLoader.with(itemView).load(item.getContentThumbUrl()).into(thumbnail);
        }

        TextView title = itemView.findViewById(R.id.title);
        title.setText(item.getContentTitle());
        // The point view is hidden with INVISIBLE, so it keeps its space in the layout.
        itemView.findViewById(R.id.point).setVisibility(View.INVISIBLE);
    }

    private Drawable createStrokeBackground(int color) {
        int cornerSize = 10;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Eight values because GradientDrawable takes an x and a y radius per corner; all are 10dp
        // converted to pixels. The fill is transparent, and since setStroke takes pixels, the
        // stroke is 1 pixel wide.
        drawable.setCornerRadii(new float[]{DensityUtils2.dp2px(cornerSize), DensityUtils2.dp2px(cornerSize),
                DensityUtils2.dp2px(cornerSize), DensityUtils2.dp2px(cornerSize),
                DensityUtils2.dp2px(cornerSize), DensityUtils2.dp2px(cornerSize),
                DensityUtils2.dp2px(cornerSize), DensityUtils2.dp2px(cornerSize)});
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(1, color);
        return drawable;
    }

    private void bindPointFee(UserOrder order, ViewBinder viewBinder) {
        TextView payFee = (TextView) viewBinder.getView(R.id.pay_fee);//实付款
        // Non-point orders clear the compound drawable so a recycled view doesn't keep an earlier
        // point icon.
        if (!order.isPoint()) {
            //currency order
            payFee.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            Drawable point = AppContext.get().getResources().getDrawable(R.drawable.pay_point);
            //point order
            payFee.setCompoundDrawablesWithIntrinsicBounds(point, null, null, null);

            // Point orders replace the label and show getPayPoint as a whole number instead of the
            // two-decimal fee.
            viewBinder.setText(R.id.product_count, String.format("共%d件商品，消耗粉币:",
                    order.getItems().size()))
                    .setText(R.id.pay_fee, String.format("%d", order.getPayPoint()));
        }
    }
}
