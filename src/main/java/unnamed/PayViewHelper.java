/*
 * Provides static helpers that pay screens share for customer service options and earnest orders.
 * The option helpers show each option as a text chip in a flow layout and turn the same options
 * into order items for a request. bindEarnestStat fills an earnest and balance summary through a
 * ViewBinder and switches between the earnest rows and the plain product price.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.orderlist.EarnestOrderPayload;
import com.vallenix.android.ui.FbFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PayViewHelper {

    /**
     * A null container is ignored, and an empty option list hides the container. Otherwise old
     * chips are removed first so repeated calls do not duplicate them. Options with empty titles
     * are skipped, and the container is shown even when every title was empty.
     */
    public static void renderServiceOptions(FbFlowLayout container, List<Customer.CustomerServiceOption> serviceOptions) {
        if (container == null) {
            return;
        }
        if (CollectionUtils2.isEmpty(serviceOptions)) {
            container.setVisibility(View.GONE);
            return;
        }
        container.removeAllViews();
        for (Customer.CustomerServiceOption option : serviceOptions) {
            if (TextUtils.isEmpty(option.getTitle())) {
                continue;
            }
            container.addView(createOptionView(container, option));
        }
        container.setVisibility(View.VISIBLE);
    }

    private static TextView createOptionView(ViewGroup container, Customer.CustomerServiceOption serviceOption) {
        TextView itemView = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.pay_service_option_item, container, false);
        itemView.setText(serviceOption.getTitle());
        return itemView;
    }

    /**
     * Returns null rather than an empty list when there are no options, and RequestOrder.create
     * receives that null. Each option, including one with an empty title, becomes one item with
     * quantity 1, using its order content's type and id.
     */
    public static List<RequestOrder.Item> toOrderItems(List<Customer.CustomerServiceOption> serviceOptions) {
        if (CollectionUtils2.isEmpty(serviceOptions)) {
            return null;
        }
        List<RequestOrder.Item> itemList = new ArrayList<>();
        for (Customer.CustomerServiceOption option : serviceOptions) {
            RequestOrder.Item item = new RequestOrder.Item();
            item.setContentType(option.getOrderContent().getContentType());
            item.setProductId(option.getOrderContent().getContentId());
            item.setQuantity(1);
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * A null payload hides both earnest views and shows the product price; otherwise the reverse
     * applies. The tips text comes from the time left before the final-payment end time. For
     * example, an end time one hour away gives 3,600,000 ms to formatLeftTime. A deadline already
     * passed yields a negative interval, which is passed on unchanged.
     */
    public static void bindEarnestStat(ViewBinder binder, EarnestOrderPayload orderPayload) {
        if (orderPayload == null) {
            binder
                    .setVisible(R.id.earnest_order_stat_container, false)
                    .setVisible(R.id.earnest_tips, false)
                    .setVisible(R.id.pay_product_money, true);
            return;
        }
        EarnestOrderPayload payload = orderPayload;
        long endTimeInterval = payload.getUserEarnest().getEarnestRule().getFinalPayEndTime() - System.currentTimeMillis();
        String earnestTips = "距离付尾款结束还剩" + EarnestOrderPayload.formatLeftTime(endTimeInterval);
        binder
                .setVisible(R.id.earnest_order_stat_container, true)
                .setVisible(R.id.earnest_tips, true)
                .setVisible(R.id.pay_product_money, false)
                .setText(R.id.earnest_tips, earnestTips);
        // The earnest and balance amounts are each formatted by OrderFormatter and prefixed with
        // ¥.
        EarnestOrderBinder.applyEarnestStyles(binder,
                false,
                true,
                "定金",
                "尾款",
                String.format("¥%s", OrderFormatter.formatAmount(payload.getEarnestPayFee())),
                String.format("¥%s", OrderFormatter.formatAmount(payload.getUserEarnest().getFinalPayPrice())));
    }
}
