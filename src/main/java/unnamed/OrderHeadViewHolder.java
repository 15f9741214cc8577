/*
 * Shows the order header: either the status text or, for status 1, the amount to pay, plus order
 * number, order time and total. Its view-more button expands a hidden breakdown with total,
 * discount and, when an instalment plan is chosen, the per-period cost. The click handler reads
 * the order stored by bind, so the holder must be bound before the button can be used.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

class OrderHeadViewHolder extends RecyclerView.ViewHolder {

    ViewBinder helper;
    private UserOrder order;

    OrderHeadViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_head, parent, false));
        helper = new ViewBinder(itemView);
        // Registered once here because holders are recycled; the handler reads whichever order was
        // bound last.
        helper.setOnClickListener(R.id.view_more, this::onViewMoreClick);
    }

    private void onViewMoreClick(View view) {
        helper.setVisibility(R.id.divider_line, View.VISIBLE)
                .setVisibility(R.id.total, View.VISIBLE)
                .setVisibility(R.id.total_title, View.VISIBLE)
                .setVisibility(R.id.discount, View.VISIBLE)
                .setVisibility(R.id.discount_title, View.VISIBLE)
                .setVisibility(R.id.view_more, View.GONE);
        // Reads instalmentInfo at click time, so it reflects the instalment chosen in the pay
        // channel row up to that moment.
        if (order.instalmentInfo != null) {
            // Formats the per-period total times the period count, with the per-period service
            // fee, both to two decimals via ChineseNumberFormatter.
            String totalAPR = String.format("¥%s*%s期(含手续费¥%s/期)",
                    ChineseNumberFormatter.format(order.instalmentInfo.periodTotalPayFee, 2),
                    order.instalmentInfo.period,
                    ChineseNumberFormatter.format(order.instalmentInfo.periodServiceFee, 2));
            helper.setText(R.id.pay_instalment_fee, totalAPR)
                    .setVisibility(R.id.pay_instalment_tip, View.VISIBLE)
                    .setVisibility(R.id.pay_instalment_fee, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.pay_instalment_tip, View.GONE)
                    .setVisibility(R.id.pay_instalment_fee, View.GONE);
        }
        helper.setText(R.id.discount, String.format(Locale.getDefault(), "%.2f", order.getCouponFee()))
                .setText(R.id.price, String.format(Locale.getDefault(), "%.2f", order.getPayFee()));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    void bind(UserOrder order) {
        this.order = order;
        // Any status other than 1 shows the status text in place of the price group.
        if (order.getStatus() != 1) {
            helper.setText(R.id.paid_status, order.getStatusStr()).setVisibility(R.id.paid_status, View.VISIBLE).setVisibility(R.id.price_group, View.GONE);
        } else {
            String orderPrice = String.format(Locale.getDefault(), "%.2f", order.getPayFee());
            helper.setText(R.id.price, orderPrice)
                    .setTextColor(R.id.price, 0xFFFF9319)
                    .setVisibility(R.id.paid_status, View.GONE)
                    .setVisibility(R.id.price_group, View.VISIBLE);
        }
        helper.setText(R.id.order_id, String.format(Locale.getDefault(), "订单编号：%d", order.getId()))
                .setText(R.id.order_time, "下单时间：" + OrderFormatter.formatDateTime(order.getCreatedTime()))
                .setText(R.id.total, String.format(Locale.getDefault(), "%.2f", order.getTotalFee()));
    }
}
