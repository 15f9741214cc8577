/*
 * Shows a member's coupon templates as a list of rows and lets the user claim or use each one. The
 * adapter reads the list from a Coupons object on every count and bind, and gives each ItemHolder
 * a callback that leads back to the adapter. A row's claim state, computed from its template, sets
 * the label image, the background, the button text and the click action. Claiming calls the pay
 * API, and on success the callback marks the template as received and rebinds the row so it
 * switches to the use state. Using a coupon routes by the template's jump path from the row, the
 * success dialog or the usage dialog.
 */
package com.vallenix.android.module.vip.rights.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.business.pay.data.CouponReceiveRsp;
import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.KeyedMap;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.StringUtils2;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getCoupons is read again on every count, bind and claim, so it must stay non-null.
     * onCouponReceived edits this same list in place.
     */
    private final Rights.Coupons rights;
    private String memberType;

    public CouponListAdapter(Rights.Coupons rights, String memberType) {
        this.rights = rights;
        this.memberType = memberType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_rights_item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This branch only fills in params when the row has none. A row inflated with its parent
        // usually carries params already.
        if (holder.itemView.getLayoutParams() == null) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth()
                    - DensityUtils2.dp2px(25), RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(params);
        }
        // Whenever the params are RecyclerView params, the width becomes the screen width minus 50
        // dp. This includes params created just above with minus 25 dp. For example, a 1080 px
        // screen at density 3 gives 1080 − 150 = 930 px.
        if (holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).width = ScreenUtils.getScreenWidth()
                    - DensityUtils2.dp2px(50);
        }

        CouponTemplate item = rights.getCoupons().get(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(position, item, this::onCouponReceived, memberType);
        }
    }

    /**
     * Reached through the holder's listener after a successful claim. Setting hasReceive and
     * calling notifyItemChanged makes the row rebind. On that rebind ReceiveState.of returns
     * USABLE, so the button switches from claim to use and its click opens the jump path.
     */
    private void onCouponReceived(int position, CouponTemplate item) {
        List<CouponTemplate> data = rights.getCoupons();
        data.get(position).hasReceive = true;
        data.set(position, item);
        notifyItemChanged(position);
        EventTracker.logEvent(10012916L, new Object[]{"member_type", this.memberType});
    }

    @Override
    public int getItemCount() {
        return rights.getCoupons().size();
    }

    /**
     * Holds the views of one row. bind fills them from a template and wires both click targets to
     * that template's claim state.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.how)
        View how;
        @BindView(R.id.use)
        TextView use;
        @BindView(R.id.leftCouponAmountAndLabelPanel)
        View leftCouponAmountAndLabelPanel;
        @BindView(R.id.coupon)
        ImageView coupon;
        @BindView(R.id.rmb)
        TextView rmb;
        @BindView(R.id.discount)
        TextView discount;

        /**
         * Replaced on every bind. The claim response handler reads it later, when the response
         * arrives, through whichever listener was set last.
         */
        private OnCouponClickListener clickListener;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The claim state is computed once per bind. The label, background, button text, button
         * visibility and button action all come from that same value.
         */
        public void bind(int position, CouponTemplate coupon, OnCouponClickListener clickListener, String memberType) {
            this.clickListener = clickListener;
            title.setText(coupon.getSubTitle());
            type.setText(coupon.getTitle());
            ReceiveState receiveState = ReceiveState.of(coupon);
            // The usable flag is true for both CAN_RECEIVE and USABLE, so only NEVER_RECEIVE gets
            // the gray label. For any type other than 1, 2 or 3, getLabelRes returns -1, and the
            // current image is left untouched.
            int labelRes = CouponLabelKey.getLabelRes(coupon.getType(), receiveState.state != (ReceiveState.NEVER_RECEIVE));
            if (labelRes > 0) {
                this.coupon.setImageResource(labelRes);
            }
            // Follows the same rule as the label: the gray background is used only when the coupon
            // can neither be claimed nor has been claimed.
            leftCouponAmountAndLabelPanel.setBackgroundResource(receiveState.state == ReceiveState.NEVER_RECEIVE ?
                    R.drawable.vip_rights_item_coupon_left_round_gray_bg :
                    R.drawable.vip_rights_item_coupon_left_round_bg);

            CouponListAdapter.bindPrice(price, coupon);
            // type 3 is a discount coupon, shown without the currency sign
            rmb.setVisibility(coupon.getType() == 3 ? View.GONE : View.VISIBLE);
            discount.setVisibility(coupon.getType() == 3 ? View.VISIBLE : View.GONE);

            time.setText(formatValidTime(coupon));
            // Both lambdas capture this bind's coupon, state and position. A click therefore acts
            // on the data the row showed when it was last bound.
            how.setOnClickListener(v -> onHowClicked(coupon, receiveState, v));
            use.setVisibility(receiveState.visibility);
            use.setText(receiveState.text);
            use.setOnClickListener(v -> onUseClicked(receiveState, position, coupon, memberType, v));
        }

        /**
         * Puts the template under the Coupon class name key, together with the usable flag;
         * HowDialog reads both back. When the row's context is not an FbActivity no dialog opens,
         * but the click is still tracked.
         */
        private void onHowClicked(CouponTemplate coupon, ReceiveState receiveState, View v) {
            if (itemView.getContext() instanceof FbActivity) {
                Bundle args = new Bundle();
                args.putSerializable(Coupon.class.getName(), coupon);
                args.putBoolean("usable", receiveState.state == ReceiveState.USABLE);
                ((FbActivity) itemView.getContext()).getLifecycleDelegate().showDialog(HowDialog.class, args);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Only CAN_RECEIVE and USABLE trigger an action. For NEVER_RECEIVE the button is hidden,
         * and a click would only be tracked.
         */
        private void onUseClicked(ReceiveState receiveState, int position, CouponTemplate coupon, String memberType, View v) {
            if (receiveState.state == ReceiveState.CAN_RECEIVE) {
                receiveCoupon(v, position, coupon);
                EventTracker.logEvent(10012915L, new Object[]{"member_type", memberType});
            } else if (receiveState.state == ReceiveState.USABLE) {
                openJumpPath(v.getContext(), coupon.getJumpPath());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * The view's context must be an FbActivity, or the cast throws before any request is sent.
         * A successful response opens the success dialog and then notifies the adapter. A null or
         * failed response shows the server message, or a fixed fallback text when there is none.
         */
        private void receiveCoupon(View v, int position, CouponTemplate coupon) {
            FbActivity activity = (FbActivity) v.getContext();
            PayApis.createApi().couponsReceive(coupon.activityId, coupon.id)
                    .subscribe(new ApiObserver<BaseRsp<CouponReceiveRsp>>(activity) {
                                @Override
                                public void onData(BaseRsp<CouponReceiveRsp> rsp) {
                                    if (rsp != null && rsp.isSuccess()) {
                                        showReceiveSuccessDialog(activity, coupon.getJumpPath());
                                        clickListener.onClickCoupon(position, coupon);
                                    } else {
                                        ToastUtils.showShort(rsp != null && !StringUtils2.isEmpty(rsp.getMsg()) ? rsp.getMsg() : "领取失败");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The server's text is shown only for an ApiFailException with
                                    // a non-empty message. Every other error shows the fixed
                                    // fallback text.
                                    String msg = e instanceof ApiFailException
                                            && CollectionUtils2.isNotEmpty(((ApiFailException) e).getMsg())
                                            ? ((ApiFailException) e).getMsg()
                                            : "领取失败";

                                    ToastUtils.showShort(msg);
                                }
                            });
        }
    }

    /**
     * A dialog manager is passed only when the context is an FbActivity; otherwise it is null. The
     * positive button opens the coupon's jump path, and the negative button does nothing beyond
     * closing the dialog.
     */
    private static void showReceiveSuccessDialog(Context context, String jumpPath) {
        DialogManager dialogManager = null;
        if (context instanceof FbActivity) {
            dialogManager = ((FbActivity) context).getDialogManager();
        }
        new AlertDialog.Builder(context).dialogManager(dialogManager)
                .message("领取成功！优惠券可在“我-我的优惠券”中查看。点击“立即使用”按钮可查看优惠券适用的课程~")
                .negativeText("我知道了")
                .positiveText("立即使用")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        openJumpPath(context, jumpPath);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).build().show();
    }

    public static void openJumpPath(Context context, String jumpPath) {
        if (StringUtils2.isEmpty(jumpPath)) {
            RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/home")
                    .putParam("tab", "lecture")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .build();
            Router.getInstance().open(context, routeRequest);
        } else {
            if (jumpPath.startsWith("http://") || jumpPath.startsWith("https://")) {
                RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                        .setUrl("/browser")
                        .putParam("url", jumpPath)
                        .build();
                Router.getInstance().open(context, routeRequest);
            } else {
                Router.getInstance().open(context, jumpPath);
            }
        }
    }

    public interface OnCouponClickListener {
        void onClickCoupon(int position, CouponTemplate coupon);
    }

    /**
     * Shows a template's usage description, and its buttons depend on the usable flag in its
     * arguments. The arguments must hold the serialized template under the Coupon class name key,
     * because getMessage reads it without a null check.
     */
    public static class HowDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getNegativeText() {
            return getNegativeLabel();
        }

        @Override
        public CharSequence getPositiveText() {
            return getPositiveLabel();
        }

        @Override
        public CharSequence getMessage() {
            return Html.fromHtml(((CouponTemplate) getArguments().getSerializable(Coupon.class.getName())).getUsageDesc());
        }

        /**
         * Only a usable coupon navigates. The routing matches openJumpPath but opens from this
         * fragment. A missing template falls back to the home route as well.
         */
        @Override
        public void onPositiveClick() {
            super.onPositiveClick();
            if (!isUsable()) {
                return;
            }
            CouponTemplate coupon = (CouponTemplate) getArguments().getSerializable(Coupon.class.getName());
            if (coupon == null || StringUtils2.isEmpty(coupon.getJumpPath())) {
                RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                        .setUrl("/home")
                        .putParam("tab", "lecture")
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                Router.getInstance().open(this, routeRequest);
            } else {
                if (coupon.getJumpPath().startsWith("http://") || coupon.getJumpPath().startsWith("https://")) {
                    RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                            .setUrl("/browser")
                            .putParam("url", coupon.getJumpPath())
                            .build();
                    Router.getInstance().open(this, routeRequest);
                } else {
                    Router.getInstance().open(this, coupon.getJumpPath());
                }
            }
        }

        @Override
        public void onNegativeClick() {
            super.onNegativeClick();
            if (isUsable()) {
                // Tracked only when usable, which is the only case where the negative button has a
                // label.
                EventTracker.logEvent(40011204L, new Object[]{"选择操作", getNegativeLabel()});
            }
        }

        /**
         * Usable coupons get a use-now button plus the btn_know button as the negative. Other
         * coupons get btn_know as the positive button and a null negative label.
         */
        protected String getPositiveLabel() {
            if (isUsable()) {
                return "立即使用";
            }
            return getString(R.string.btn_know);
        }

        protected String getNegativeLabel() {
            if (isUsable()) {
                return getString(R.string.btn_know);
            }
            return null;
        }

        private boolean isUsable() {
            return getArguments().getBoolean("usable", false);
        }

        @Override
        public String getTitle2() {
            return "使用说明";
        }
    }

    /**
     * Holds the claim state of one template: the button text, the button visibility and one of
     * three state codes.
     */
    static class ReceiveState {
        private String text = "";
        private int state = ReceiveState.NEVER_RECEIVE;
        private int visibility;

        public ReceiveState(String text, int visibility, int success) {
            this.text = text;
            this.visibility = visibility;
            this.state = success;
        }

        public static final int CAN_RECEIVE = 1;
        public static final int USABLE = 2;
        public static final int NEVER_RECEIVE = 0;

        /**
         * A null template, or one that can neither be claimed nor has been claimed, gives
         * NEVER_RECEIVE with the button hidden. hasReceive is checked before canReceive, so a
         * template with both flags set counts as USABLE.
         */
        public static ReceiveState of(CouponTemplate coupon) {
            if (coupon == null || (!coupon.isCanReceive() && !coupon.isHasReceive())) {
                return new ReceiveState("", View.GONE, NEVER_RECEIVE);
            }
            if (coupon.isHasReceive()) {
                return new ReceiveState("去使用", View.VISIBLE, USABLE);
            }
            return new ReceiveState("领取", View.VISIBLE, CAN_RECEIVE);
        }
    }

    /**
     * Lookup key for the label image, made of the coupon type and the usable flag. The table holds
     * six entries, covering types 1 to 3 each with and without usable.
     */
    static final class CouponLabelKey {
        public int type;
        public boolean usable;

        private CouponLabelKey(int type, boolean usable) {
            this.type = type;
            this.usable = usable;
        }

        private static final KeyedMap<CouponLabelKey, Integer> LABELS;

        static {
            LABELS = new KeyedMap<>();
            LABELS.put(new CouponLabelKey(3, true), R.drawable.vip_rights_item_coupon_label_discount_coupon);
            LABELS.put(new CouponLabelKey(3, false), R.drawable.vip_rights_item_coupon_label_discount_coupon_gray);
            LABELS.put(new CouponLabelKey(2, true), R.drawable.vip_rights_item_coupon_label_full_and_reduced_coupon);
            LABELS.put(new CouponLabelKey(2, false), R.drawable.vip_rights_item_coupon_label_full_and_reduced_coupon_gray);
            LABELS.put(new CouponLabelKey(1, true), R.drawable.vip_rights_item_coupon_label_reducing_coupons);
            LABELS.put(new CouponLabelKey(1, false), R.drawable.vip_rights_item_coupon_label_reducing_coupons_gray);
        }

        /**
         * Builds a fresh key and looks it up. It returns -1 when no entry matches, and bind then
         * skips setting the image.
         */
        public static int getLabelRes(int type, boolean usable) {
            CouponLabelKey key = new CouponLabelKey(type, usable);
            Integer r = LABELS.get(key);
            return r == null ? -1 : r.intValue();
        }

        /**
         * Keys compare by value, so the fresh key built in getLabelRes can match a stored key.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CouponLabelKey that = (CouponLabelKey) o;

            if (type != that.type) return false;
            return usable == that.usable;

        }

        @Override
        public int hashCode() {
            // For example, type 3 with usable true hashes to 31 × 3 + 1 = 94, and with usable
            // false to 93.
            int result = type;
            result = 31 * result + (usable ? 1 : 0);
            return result;
        }
    }

    /**
     * Types 1 and 2 show an amount from their own detail object; type 3 shows a discount rate; any
     * other type leaves the text untouched. The detail object that matches the type must be
     * present, or the call throws.
     */
    private static void bindPrice(TextView type, CouponTemplate coupon) {
        CouponTemplate.CouponTemplateDetails details = coupon.getDetails();
        CouponTemplate item = coupon;
        if (item.getType() == 1) {
            String priceString = ChineseNumberFormatter.format(details.cashCouponDetail.amount, 2);
            type.setText(priceString);
            // A formatted string of up to 4 characters gets size 36, and a longer one gets size
            // 25.
            type.setTextSize(priceString.length() <= 4 ? 36 : 25);
        } else if (item.getType() == 2) {
            String priceString = ChineseNumberFormatter.format(details.moneyOffCouponDetail.amount, 2);
            type.setText(priceString);
            type.setTextSize(priceString.length() <= 4 ? 36 : 25);
        } else if (item.getType() == 3) {
            // A whole rate such as 8.0 is shown as one formatted string. A fractional rate such as
            // 8.5 shows its integer part, "8", at 36 dp. That is followed by the formatted string
            // without its first character at 18 dp. This split relies on the formatted text
            // starting with a single-digit integer part.
            if (details.rateOffCouponDetail.discount % 1 == 0) {
                type.setText(ChineseNumberFormatter.format(details.rateOffCouponDetail.discount, 2));
            } else {
                String priceString = ChineseNumberFormatter.format(details.rateOffCouponDetail.discount, 2);
                String discount = String.valueOf((int) details.rateOffCouponDetail.discount);
                SpanUtils.with(type)
                        .append(discount).setFontSize(DensityUtils2.dp2px(36))
                        .append(priceString.substring(1)).setFontSize(DensityUtils2.dp2px(18))
                        .create();
            }
        }
    }

    /**
     * validTimeType 2 shows a number of days counted from the claim. Any other value shows a fixed
     * start and end date.
     */
    private static String formatValidTime(CouponTemplate item) {
        // valid time type 2: valid for a number of days after receiving
        if (2 == item.validTimeType) {
            // Integer division by 86,400,000 ms drops any part day. For example, 604,800,000 ms
            // gives 7, and 36 hours gives 1.
            long duration = item.getValidTimeMils() / (3600 * 24 * 1000);
            return String.format(Locale.getDefault(), "领取后%d天内有效", duration);
        } else {
            // Produces a range of two dates in yyyy.MM.dd form, one for the start time and one for
            // the end time, each read as epoch milliseconds.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy.MM.dd", Locale.getDefault());
            return String.format("%s - %s",
                    format.format(new Date(item.getStartValidTime())),
                    format.format(new Date(item.getEndValidTime())));
        }
    }

}
