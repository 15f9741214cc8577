/*
 * A list row that shows how many orders have their final payment open and opens the final-orders
 * page when tapped.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.orderlist.OrderStat;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 交易订单页的统计
 */
class OrderStatViewHolder extends RecyclerView.ViewHolder {

    OrderStatViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_order_stat_item, parent, false));
    }

    void bind(OrderStat item) {
        TextView statText = itemView.findViewById(R.id.stat_text);
        SpanUtils spanUtils = new SpanUtils();
        // Three spans are appended, each colored right after its append. The middle span is the
        // count; e.g. 2 gives "2笔" in the accent color between the fixed opening and closing
        // texts.
        statText.setText(spanUtils.append("你有 ").setForegroundColor(0xFF75542C)
                .append(String.format("%s笔", item.getFinalPayCount())).setForegroundColor(0xFFFF6D25)
                .append(" 订单尾款开始支付").setForegroundColor(0xFF75542C).create());
        itemView.setOnClickListener(OrderStatViewHolder::onStatClick);
    }

    /**
     * Routes first, then reports the click to the analytics helper.
     */
    private static void onStatClick(View v) {
        Router.getInstance().open(v.getContext(), "/pay/finalOrders");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
