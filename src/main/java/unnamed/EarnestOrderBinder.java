/*
 * Binds the deposit-and-final-payment state of a UserOrder onto a list item's views, and cancels a
 * pending final-payment order. bindEarnestOrder picks the summary label, amount and button
 * visibility from the earnest and final-pay status codes, and calls bindEarnestStats.
 * bindEarnestStats builds two status lines and two amount strings and passes them to
 * applyEarnestStyles, which sets colors, typefaces and the dot column. All writes go through
 * ViewBinder on the given item view, so views these methods don't touch keep whatever the caller
 * set. cancelFinalPayment changes the same payload object on success, so the next bind shows the
 * cancelled state.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.api.PayApi;
import com.vallenix.android.module.pay.orderlist.EarnestOrderPayload;
import com.vallenix.android.module.pay.orderlist.UserOrder;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.RoundCornerButton;

/**
 * 定金页面的通用处理
 */
public class EarnestOrderBinder {

    /**
     * @param itemView 容器视图
     * @param order 订单
     * @return 是否是 定金订单
     */
    public static boolean bindEarnestOrder(View itemView, UserOrder order) {
        // For a non-earnest order this hides the stats container and returns false, so the caller
        // can toggle its own earnest section from the result.
        ViewBinder viewBinder = new ViewBinder(itemView);
        if (!order.isEarnestOrder()) {
            viewBinder.setVisible(R.id.earnest_order_stat_container, false);
            return false;
        }

        // The payload and its user summary are used without null checks, so an order that reports
        // itself as earnest must carry both.
        EarnestOrderPayload payload = order.getPayload();
        viewBinder.setVisible(R.id.earnest_order_stat_container, true);
        bindEarnestStats(itemView, order);
        EarnestOrderPayload.EarnestOrderSummary userEarnest = payload.getUserEarnest();
        int earnestStatus = userEarnest.getEarnestStatus();
        int finalPayStatus = userEarnest.getFinalPayStatus();
        // Item count prefix, e.g. three items gives "共3件商品，", which is prepended to each branch's
        // label.
        String prefix = String.format("共%s件商品，", order.getItems().size());
        // Branches are tested in order and the first match wins. For example, earnest status 3
        // with final status 2 and no final order id shows the expected final price
        // (getFinalPayPrice) and a pay button, while the same statuses with a final order id show
        // the final order's fee (getFinalPayFee) and also the cancel button. A combination that
        // matches no branch, such as earnest 1 with final 1, leaves the caller's product_count and
        // pay_fee text. No branch hides pay or cancel, so their hidden state comes from the
        // caller.
        if (earnestStatus == 2) {
            // 定金待支付，展示商品的价格即可
            viewBinder.setText(R.id.product_count, prefix + "定金待付款：")
                    .setText(R.id.pay_fee, OrderFormatter.formatAmount(order.getPayFee()));
        } else if (earnestStatus == 3 &&
                finalPayStatus == 1) {
            // 定金已支付 尾款未开始支付
            viewBinder.setText(R.id.product_count, prefix + "定金实付款：")
                    .setText(R.id.pay_fee, OrderFormatter.formatAmount(order.getPayFee()));
        } else if (earnestStatus == 3 &&
                finalPayStatus == 2 &&
                payload.getFinalOrderId() == null) {
            // 尾款待支付
            viewBinder.setText(R.id.product_count, prefix + "待付尾款：")
                    .setText(R.id.pay_fee, OrderFormatter.formatAmount(userEarnest.getFinalPayPrice()))
                    .setVisible(R.id.pay, true)
                    .setText(R.id.pay, "付尾款");
        } else if (earnestStatus == 3 &&
                finalPayStatus == 2 &&
                payload.getFinalOrderId() != null) {
            // 尾款订单待支付
            viewBinder.setText(R.id.product_count, prefix + "待付尾款：")
                    .setText(R.id.pay_fee, OrderFormatter.formatAmount(payload.getFinalPayFee()))
                    .setVisible(R.id.pay, true)
                    .setVisible(R.id.cancel, true)
                    .setText(R.id.pay, "付尾款");
        } else if (finalPayStatus == 3) {
            // 支付完成
            viewBinder.setText(R.id.product_count, prefix + "总计实付款：")
                    .setText(R.id.pay_fee, OrderFormatter.formatAmount(payload.getTotalPayFee()));
        }
        // Returns true for every earnest order, even when no branch matched.
        return true;
    }

    /**
     * 选填一些定金的展示
     */
    public static void bindEarnestStats(View itemView, UserOrder order) {
        // A null order is accepted here, unlike in bindEarnestOrder, so this method can also be
        // called on its own.
        if (order == null || !order.isEarnestOrder()) {
            return;
        }
        ViewBinder viewBinder = new ViewBinder(itemView);
        if (!order.isEarnestOrder()) {
            viewBinder.setVisible(R.id.earnest_order_stat_container, false);
            return;
        }

        EarnestOrderPayload payload = order.getPayload();
        viewBinder.setVisible(R.id.earnest_order_stat_container, true);
        int earnestStatus = payload.getUserEarnest().getEarnestStatus();
        int finalPayStatus = payload.getUserEarnest().getFinalPayStatus();
        // Each line is highlighted while its own status is 2, and status 3 switches its amount
        // prefix from the pending wording (待付) to the paid wording (实付).
        boolean isEarnestHighlight = earnestStatus == 2;
        boolean isFinalHighlight = finalPayStatus == 2;
        // The status strings come preformatted from the payload and are joined to the 定金 and 尾款
        // labels with two spaces.
        String declarationDesc = "定金" + "  " + payload.getEarnestStatusStr();
        String finalPayDesc = "尾款" + "  " + payload.getFinalStatStr();

        boolean isPaid = earnestStatus == 3;
        boolean isFinalPaid = finalPayStatus == 3;
        // The deposit amount always uses the order's pay fee; with earnest status 3 a fee of 50
        // reads "实付金额：¥" followed by OrderFormatter's rendering of 50.
        String declarationAmountDesc = (isPaid ? "实付金额：¥" : "待付金额：¥") + OrderFormatter.formatAmount(order.getPayFee());
        float payFee;
        // Follows the same rule as bindEarnestOrder's two final-payment branches: once a final
        // order id exists its fee is shown, otherwise the expected final price from the summary.
        if (payload.getFinalOrderId() != null) {
            //实际应该付的钱
            payFee = payload.getFinalPayFee();
        } else {
            //预计应该付多少钱
            payFee = payload.getUserEarnest().getFinalPayPrice();
        }
        String finalPayAmountDesc = (isFinalPaid ? "实付金额：¥" : "待付金额：¥") + OrderFormatter.formatAmount(payFee);

        // applyEarnestStyles takes only flags and finished strings, so it can be reused with text
        // built elsewhere.
        applyEarnestStyles(viewBinder, isEarnestHighlight, isFinalHighlight, declarationDesc, finalPayDesc, declarationAmountDesc, finalPayAmountDesc);
    }

    public static void applyEarnestStyles(ViewBinder viewBinder,
                                          boolean isEarnestHighlight,
                                          boolean isFinalHighlight,
                                          String declarationDesc,
                                          String finalPayDesc,
                                          String declarationAmountDesc,
                                          String finalPayAmountDesc) {
        // highlight color
        int color;
        int ballColor;
        int colorLatent;
        Typeface typeFaceHighlight;
        Typeface typeFaceLatent;
        // When either line is highlighted, the highlighted line gets the accent color and bold
        // face and the other line gets the muted color. When neither is highlighted, both color
        // variables hold the same value, so both lines look alike in the regular face. The dot
        // color switches between two palettes in the same way.
        if (isEarnestHighlight || isFinalHighlight) {
            //有高亮时
            color = 0xffff6d25;
            colorLatent = 0xff8a9095;
            typeFaceHighlight = Typeface.DEFAULT_BOLD;
            typeFaceLatent = Typeface.DEFAULT;
            ballColor = 0xffffe1d2;
        } else {
            color = 0xff8a9095;
            colorLatent = color;
            typeFaceHighlight = Typeface.DEFAULT_BOLD;
            typeFaceLatent = Typeface.DEFAULT;
            ballColor = 0xffe9ecf0;
        }
        // The dot column is rebuilt on every bind. removeAllViews comes first so recycled rows
        // don't pile up dots, then four 2dp squares are added, each with a 2dp top margin except
        // the first, giving a 2*4+2*3 = 14dp column.
        LinearLayout dotListLayout = (LinearLayout) viewBinder.getView(R.id.dot_list);
        if (dotListLayout != null) {
            dotListLayout.removeAllViews();
            for (int i = 0; i < 4; i++) {
                View dot = new View(dotListLayout.getContext());
                dot.setBackground(new ShapeBackgroundDrawable(ballColor, 0, 0, DensityUtils2.dp2px(1)));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils2.dp2px(2), DensityUtils2.dp2px(2));
                layoutParams.topMargin = i == 0 ? 0 : DensityUtils2.dp2px(2);
                dotListLayout.addView(dot, layoutParams);
            }
        }

        // Each status dot is colored from its own flag only. A dot view that isn't in the layout
        // is skipped, so layouts without dots still bind.
        RoundCornerButton statusDot = (RoundCornerButton) viewBinder.getView(R.id.earnest_order_dot);
        if (statusDot != null) {
            statusDot.withBackgroundColor(isEarnestHighlight ? 0xffffae4f : 0xffcdd0d6);
        }
        statusDot = (RoundCornerButton) viewBinder.getView(R.id.final_order_dot);
        if (statusDot != null) {
            statusDot.withBackgroundColor(isFinalHighlight ? 0xffffae4f : 0xffcdd0d6);
        }
        // Each money text takes the same color and face as its status line, so a line's label and
        // amount highlight together.
        viewBinder.setText(R.id.earnest_order_stat, declarationDesc)
                .setTextColor(R.id.earnest_order_stat, isEarnestHighlight ? color : colorLatent)
                .setTypeface(R.id.earnest_order_stat, isEarnestHighlight ? typeFaceHighlight : typeFaceLatent)
                .setText(R.id.final_order_stat, finalPayDesc)
                .setTextColor(R.id.final_order_stat, isFinalHighlight ? color : colorLatent)
                .setTypeface(R.id.final_order_stat, isFinalHighlight ? typeFaceHighlight : typeFaceLatent)
                .setTextColor(R.id.earnest_order_money, isEarnestHighlight ? color : colorLatent)
                .setTypeface(R.id.earnest_order_money, isEarnestHighlight ? typeFaceHighlight : typeFaceLatent)
                .setTextColor(R.id.final_order_money, isFinalHighlight ? color : colorLatent)
                .setTypeface(R.id.final_order_money, isFinalHighlight ? typeFaceHighlight : typeFaceLatent)
                .setText(R.id.earnest_order_money, declarationAmountDesc)
                .setText(R.id.final_order_money, finalPayAmountDesc);
    }

    /**
     * 如果自己是非终止尾款订单，触发取消操作。结果会通过 consumer 回调
     *
     * @param activity FbActivity
     * @param order    订单
     * @param consumer 操作结果的回调，true 可用于刷新数据
     * @return 是否触发取消，
     */
    public static boolean cancelFinalPayment(FbActivity activity, UserOrder order, ValueConsumer<Boolean> consumer) {
        // Returns false without sending a request when there is no final order to cancel.
        // Otherwise it returns true at once, before the request finishes, and the outcome reaches
        // the consumer later.
        if (!order.isEarnestOrder() || order.getPayload().getFinalOrderId() == null) {
            return false;
        }
        // The progress dialog is dismissed in disposeSubscription, not in onData or handleError,
        // so it closes when the subscription is disposed on either path.
        activity.getDialogManager().show(activity, "");
        EarnestOrderPayload payload = order.getPayload();
        // The final order id is held as a string and parsed to a long for the API call.
        PayApi.create().cancelOrder(Long.parseLong(payload.getFinalOrderId()))
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(activity) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // Marks the in-memory payload as final-payment pending with no final order,
                        // in the summary and in the payload itself, before notifying the consumer.
                        // A rebind it triggers then sees the cancelled state.
                        payload.getUserEarnest().setFinalOrderId("");
                        payload.setFinalOrder(null);
                        payload.getUserEarnest().setFinalPayStatus(2);
                        if (consumer != null) {
                            consumer.accept(true);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // super.handleError runs first so the observer's default error handling
                        // still happens, then the consumer gets false; a null consumer is allowed
                        // on both paths.
                        super.handleError(e);
                        if (consumer != null) {
                            consumer.accept(false);
                        }
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        activity.getDialogManager().dismiss();
                    }
                });

        return true;
    }
}
