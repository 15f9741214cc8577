/*
 * Fills the deposit ("earnest") and final-payment parts of an order detail row in a RecyclerView.
 * bind hides the whole container for a null or non-earnest order. Otherwise it first hides every
 * final-payment view, then fills the deposit fields, then turns on only the final-payment views
 * that the two status codes call for. The hide step must come first because bindFinalFields only
 * switches views on and returns early in several cases. Without it, a reused holder would keep
 * views left visible by an earlier order.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.orderlist.EarnestOrderPayload;
import com.vallenix.android.module.pay.orderlist.UserOrder;

import java.util.Locale;

class EarnestOrderViewHolder extends RecyclerView.ViewHolder {

    public EarnestOrderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_earnest_order_msg, parent, false));
    }

    public void bind(UserOrder order) {
        // A new ViewBinder over itemView is made on each bind, so no binder state carries over
        // between orders.
        ViewBinder viewBinder = new ViewBinder(itemView);
        if (null == order || !order.isEarnestOrder()) {
            viewBinder.setVisible(R.id.earnest_order_msg_container, false);
            return;
        }
        viewBinder.setVisible(R.id.earnest_order_msg_container, true);
        hideFinalFields(viewBinder);
        bindEarnestFields(viewBinder, order);
        bindFinalFields(viewBinder, order);
    }

    private void bindEarnestFields(ViewBinder viewBinder, UserOrder order) {
        // Earnest status picks the labels. Status 3 shows the "实付金额" (paid) title and the trade
        // time. Status 2 shows the creation time. Status -1 shows the timeout text. Any other
        // status shows "待付金额" and an empty time line.
        int earnestStatus = order.getPayload().getUserEarnest().getEarnestStatus();
        viewBinder.setText(R.id.earnest_order_id, String.format("订单编号：%s", order.getId()))
                .setText(R.id.earnest_price, OrderFormatter.formatAmount(order.getTotalFee()))
                .setText(R.id.earnest_discount, OrderFormatter.formatAmount(order.getCouponFee()))
                .setText(R.id.earnest_fee, OrderFormatter.formatAmount(order.getPayFee()))
                .setText(R.id.earnest_fee_title, earnestStatus == 3 ? "实付金额" : "待付金额");
        // Starts empty so that an unmatched status still overwrites the time text left from a
        // previous bind.
        String timeText = "";
        if (earnestStatus == 2) {
            timeText = "下单时间：" + OrderFormatter.formatDateTime(order.getCreatedTime());
        } else if (earnestStatus == 3) {
            timeText = "支付时间：" + OrderFormatter.formatDateTime(order.getTradeTime());
        } else if (earnestStatus == -1) {
            timeText = "超时未支付";
        }
        viewBinder.setText(R.id.earnest_pay_time, timeText);
    }

    private void bindFinalFields(ViewBinder viewBinder, UserOrder order) {
        EarnestOrderPayload payload = order.getPayload();
        int earnestStatus = payload.getUserEarnest().getEarnestStatus();
        // The final-payment part stays hidden unless the deposit is paid (3). It also stays hidden
        // when the final status is 1.
        if (earnestStatus != 3) {
            return;
        }
        int finalStatus = payload.getUserEarnest().getFinalPayStatus();
        if (finalStatus == 1) {
            return;
        }
        // At first this shows the rule's final pay price under "待付金额". Later branches may replace
        // the title and the amount with figures from the final order.
        viewBinder.setVisible(R.id.final_order_divider, true)
                .setVisible(R.id.final_title_container, true)
                .setVisible(R.id.final_price_container, true)
                .setText(R.id.final_price_title, "待付金额")
                .setText(R.id.final_price, OrderFormatter.formatAmount(payload.getUserEarnest().getFinalPayPrice()));
        // Example: periodTotalPayFee 101.5, period 6 and periodServiceFee 1.5 give
        // "¥101.50*6期(含手续费¥1.50/期)". The decimal separator follows the default locale.
        if (order.instalmentInfo != null) {
            viewBinder.setVisible(R.id.huabei_container, true)
                    .setText(R.id.huabei_fee, String.format(Locale.getDefault(), "¥%.2f*%s期(含手续费¥%.2f/期)"
                            , order.instalmentInfo.periodTotalPayFee, order.instalmentInfo.period, order.instalmentInfo.periodServiceFee));
        } else {
            viewBinder.setVisible(R.id.huabei_container, false);
        }
        // A timed-out final payment shows grey text and returns, so the discount and fee rows stay
        // hidden.
        if (finalStatus == -1) {
            viewBinder.setText(R.id.final_pay_time, new SpanUtils()
                    .append("超时未支付").setForegroundColor(0xFF3C464F)
                    .create());
            return;
        }
        // Status 2 with no final order yet shows a bold orange countdown. It uses milliseconds
        // from now to the rule's final pay end time.
        if (finalStatus == 2 && payload.getFinalOrder() == null) {
            String countDownText = "距离付尾款结束还剩" + EarnestOrderPayload.formatLeftTime(payload.getUserEarnest().getEarnestRule().getFinalPayEndTime() - System.currentTimeMillis());
            viewBinder.setText(R.id.final_pay_time, new SpanUtils()
                    .append(countDownText).setForegroundColor(0xFFFF6D25).setTypeface(Typeface.DEFAULT_BOLD)
                    .create());
            return;
        }
        // This point is reached for status 2 with a final order, or for any status other than -1
        // and 2. The rows are shown before the null check below, so they are visible even when no
        // final order exists.
        viewBinder.setVisible(R.id.final_discount_container, true)
                .setVisible(R.id.final_fee_container, true);
        UserOrder finalOrder = payload.getFinalOrder();
        if (null == finalOrder) {
            return;
        }
        // Once a final order exists, the price title changes to "原价" (original price) and all
        // amounts come from that order.
        viewBinder.setText(R.id.final_price_title, "原价")
                .setText(R.id.final_price, OrderFormatter.formatAmount(finalOrder.getTotalFee()))
                .setText(R.id.final_discount, OrderFormatter.formatAmount(finalOrder.getCouponFee()))
                .setText(R.id.final_fee, OrderFormatter.formatAmount(finalOrder.getPayFee()))
                .setText(R.id.final_fee_title, finalStatus == 3 ? "实付金额" : "待付金额");
        // Status 2 shows the creation time and a countdown to the final order's own expiry. Status
        // 3 shows the trade time and reveals the payload's combined total.
        if (finalStatus == 2) {
            String countDownText = "距离付尾款结束还剩" + EarnestOrderPayload.formatLeftTime(finalOrder.getExpiredTime() - System.currentTimeMillis());
            viewBinder.setText(R.id.final_pay_time, "下单时间：" + OrderFormatter.formatDateTime(finalOrder.getCreatedTime()))
                    .setVisible(R.id.final_order_end_time, true)
                    .setText(R.id.final_order_end_time, countDownText);
        } else if (finalStatus == 3) {
            viewBinder.setText(R.id.final_pay_time, "支付时间：" + OrderFormatter.formatDateTime(finalOrder.getTradeTime()))
                    .setVisible(R.id.total_fee_divider, true)
                    .setVisible(R.id.total_fee_container, true)
                    .setText(R.id.total_fee, OrderFormatter.formatAmount(payload.getTotalPayFee()));
        }
    }

    private void hideFinalFields(ViewBinder viewBinder) {
        viewBinder.setVisible(R.id.final_order_divider, false)
                .setVisible(R.id.final_title_container, false)
                .setVisible(R.id.final_price_container, false)
                .setVisible(R.id.final_discount_container, false)
                .setVisible(R.id.final_fee_container, false)
                .setVisible(R.id.final_order_end_time, false)
                .setVisible(R.id.total_fee_divider, false)
                .setVisible(R.id.total_fee_container, false)
                .setVisible(R.id.huabei_container, false);
    }
}
