/*
 * Card that shows one coupon: its title, formatted value, kind label, validity dates, a use button
 * and a how-to-use link. bindCoupon runs in one of two modes. In selectable mode, tapping the card
 * toggles a checkbox and reports the new choice through a callback. Otherwise it only logs the
 * tap, and the use button routes to the coupon's jump path. HowDialog reads the coupon and the two
 * mode flags back from its arguments to decide its buttons, and LabelKey maps coupon type and
 * availability to a label drawable.
 */
package com.vallenix.android.module.pay.couponlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.util.ArrayMap;
import unnamed.Callback2;
import unnamed.ContextUtils2;
import unnamed.CouponValueFormatter;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.ViewBinder;
import unnamed.ViewTracker;

public class PayCouponView extends LinearLayout {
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
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.leftCouponAmountAndLabelPanel)
    View leftCouponAmountAndLabelPanel;
    @BindView(R.id.coupon)
    ImageView coupon;

    public PayCouponView(Context context) {
        this(context, null);
    }

    public PayCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view first, so the field binding that follows finds the
     * children.
     */
    public PayCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pay_coupon_view, this);
        ButterKnife.bind(this);
    }


    /**
     * Every listener is set again on each call, so a recycled card keeps no state from a previous
     * coupon.
     */
    public void bindCoupon(Coupon couponView, boolean selectable, boolean
            selected, boolean hideUse, Callback2<Coupon, Coupon> onSelectChanged) {
        title.setText(couponView.getCouponTemplate().subTitle);
        updateUseButton(couponView, selectable, hideUse);

        boolean available = true;
        // Only in non-selectable mode is a coupon greyed, when its status is -1 or 1 or it is not
        // available; in selectable mode every coupon is drawn in colour.
        if (!selectable && (couponView.getStatus() == -1 || couponView.getStatus() == 1 || !couponView.isAvailable
                ())) {
            available = false;
        }
        int drawableId = LabelKey.getLabelDrawable(couponView.getType(), available);
        // Types with no label drawable get -1 and keep whatever image was there before.
        if (drawableId > 0) {
            coupon.setImageResource(drawableId);
        }
        leftCouponAmountAndLabelPanel.setBackgroundResource(available ? R.drawable.pay_coupon_item_left_round_bg : R
                .drawable.pay_coupon_item_left_round_gray_bg);
        String valueString = CouponValueFormatter.formatCouponValue(couponView);
        price.setText(valueString);
        // Values longer than 4 characters use 25sp and shorter ones 36sp; a 5-character value gets
        // 25sp.
        price.setTextSize(valueString.length() > 4 ? 25 : 36);

        type.setText(couponView.getCouponTemplate().getTitle());
        // Type 3 shows the discount marker instead of the rmb marker.
        new ViewBinder(this)
                .setVisibility(R.id.rmb, couponView.getType() == 3 ? View.GONE : View.VISIBLE)
                .setVisibility(R.id.discount, couponView.getType() == 3 ? View.VISIBLE : View.GONE);

        // Start and end are millisecond timestamps printed as yyyy.MM.dd in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        time.setText(String.format("%s - %s",
                simpleDateFormat.format(new Date(couponView.getValidStartTime())),
                simpleDateFormat.format(new Date(couponView.getValidEndTime()))));

        how.setOnClickListener(v -> showHowDialog(couponView, selectable, hideUse, v));

        if (selectable) {
            // INVISIBLE rather than GONE keeps the layout the same for unavailable coupons, which
            // get no checkbox.
            checkBox.setVisibility(couponView.isAvailable() ? VISIBLE : INVISIBLE);
            setSelected(selected);
            // The lambda keeps the selected value from bind time, so a tap always toggles from the
            // bound state; the caller must rebind to show a new selection.
            setOnClickListener(v -> onSelectClick(selected, onSelectChanged, couponView, v));
            checkBox.setChecked(selected);
        } else {
            setOnClickListener(this::onCouponClick);
        }


    }

    private void showHowDialog(Coupon coupon, boolean selectable, boolean hideUse, View v) {
        // The dialog is only shown inside an FbActivity; the click is tracked either way.
        Activity activity = ContextUtils2.getActivity(this);
        if (activity instanceof FbActivity) {
            Bundle arguments = new Bundle();
            // These keys are the ones HowDialog reads back.
            arguments.putSerializable(Coupon.class.getName(), coupon);
            arguments.putBoolean("SELECTABLE", selectable);
            arguments.putBoolean("HIDE_USE", hideUse);
            ((FbActivity) activity).getLifecycleDelegate().showDialog(HowDialog.class, arguments);
            EventTracker.logEvent(40011203);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * A selected card reports null, which clears the choice; an unselected one reports its coupon.
     * For example, tapping a card bound with selected true unticks it and calls onSelectChanged
     * with null.
     */
    private void onSelectClick(boolean selected, Callback2 onSelectChanged, Coupon coupon, View v) {
        if (selected) {
            checkBox.setChecked(false);
            onSelectChanged.apply(null);
        } else {
            checkBox.setChecked(true);
            onSelectChanged.apply(coupon);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCouponClick(View v) {
        EventTracker.logEvent(20013005);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes hideUse as false, so the use button can still appear.
     */
    public void bindCouponWithoutUse(Coupon couponView, boolean selectable, boolean selected, Callback2<Coupon,
            Coupon> onSelect) {
        bindCoupon(couponView, selectable, selected, false, onSelect);
    }

    private void updateUseButton(Coupon couponView, boolean selectable, boolean hideUse) {
        // With hideUse set, the button is hidden and gets no listener.
        if (hideUse) {
            use.setVisibility(View.GONE);
            return;
        }

        use.setVisibility(View.GONE);
        // The button shows only in non-selectable mode for an available coupon, but its listener
        // is attached either way.
        if (!selectable && couponView.isAvailable()) {
            use.setVisibility(View.VISIBLE);
        }

        use.setOnClickListener(v -> onUseClick(couponView, v));
    }

    private void onUseClick(Coupon couponView, View v) {
        CouponTemplate couponTemplate = couponView.getCouponTemplate();
        // Routing: with no template or an empty jump path, open /home on the lecture tab with
        // CLEAR_TOP; with an http or https path, open /browser with the path as url; otherwise
        // open the path as a route.
        if (couponTemplate == null || StringUtils2.isEmpty((CharSequence) couponTemplate.getJumpPath())) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/home")
                    .putParam("tab", "lecture")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .build();
            Router.getInstance().open(getContext(), request);
        } else if (couponTemplate.getJumpPath().startsWith("http://") || couponTemplate.getJumpPath().startsWith("https://")) {
            Router.getInstance().open(getContext(), new RouteRequest.Builder().setUrl("/browser")
                    .putParam("url", couponTemplate.getJumpPath()).build());
        } else {
            Router.getInstance().open(getContext(), couponTemplate.getJumpPath());
        }
        EventTracker.logEvent(40011201);
        Map<String, Object> params = new HashMap<>();
        // An empty string stands for the template id when the coupon has no template.
        params.put("template_id", couponTemplate != null ? couponTemplate.getId() : "");
        params.put("coupon_id", couponView.getCouponId());
        ViewTracker.getInstance().reportViewEvent(this, "coupon", params);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Usage instructions dialog, built from the coupon and flags in its arguments. When the coupon
     * can be used here, the buttons are the know label and use now, and use now routes the same
     * way as the card's use button. When it cannot, the positive button reads the know label and
     * the negative text is null.
     */
    public static class HowDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getNegativeText() {
            return getConfirmText();
        }

        @Override
        public CharSequence getPositiveText() {
            return getActionText();
        }

        @Override
        public CharSequence getMessage() {
            // Needs a serialized coupon with a template in the arguments; its usage description is
            // rendered as HTML.
            String desc = ((Coupon) getArguments().getSerializable(Coupon.class.getName())).getCouponTemplate().getUsageDesc();
            return Html.fromHtml(desc);
        }

        @Override
        public void onPositiveClick() {
            super.onPositiveClick();
            // The positive button only closes the dialog when the coupon can't be used here.
            if (!isUsableHere()) {
                return;
            }
            CouponTemplate couponTemplate = ((Coupon) getArguments().getSerializable(Coupon.class.getName())).getCouponTemplate();
            if (couponTemplate == null || StringUtils2.isEmpty((CharSequence) couponTemplate.getJumpPath())) {
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl("/home")
                        .putParam("tab", "lecture")
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .build();
                Router.getInstance().open(this, request);
            } else if (couponTemplate.getJumpPath().startsWith("http://") || couponTemplate.getJumpPath().startsWith("https://")) {
                Router.getInstance().open(this, new RouteRequest.Builder().setUrl("/browser")
                        .putParam("url", couponTemplate.getJumpPath()).build());
            } else {
                Router.getInstance().open(this, couponTemplate.getJumpPath());
            }
        }

        @Override
        public void onNegativeClick() {
            super.onNegativeClick();
            if (isUsableHere()) {
                // Logged only when a know button is shown on the negative side.
                EventTracker.logEvent(40011204, "选择操作", getConfirmText());
            }
        }

        @Override
        public String getTitle2() {
            return "使用说明";
        }

        protected String getActionText() {
            return isUsableHere() ? "立即使用" : getString(R.string.btn_know);
        }

        protected String getConfirmText() {
            return isUsableHere() ? getString(R.string.btn_know) : null;
        }

        private boolean isUsableHere() {
            // Usable here needs HIDE_USE false, SELECTABLE false, status 0 and an available
            // coupon; a missing SELECTABLE reads as true, which makes it not usable.
            if (getArguments().getBoolean("HIDE_USE", false)) {
                return false;
            }
            Coupon coupon = (Coupon) getArguments().getSerializable(Coupon.class.getName());
            return !getArguments().getBoolean("SELECTABLE", true) && coupon.getStatus() == 0 && coupon.isAvailable();
        }
    }


    /**
     * Composite map key of coupon type and availability; equals and hashCode cover both fields, so
     * a newly built key finds the stored one.
     */
    static final class LabelKey {
        public int couponType;
        public boolean available;

        private LabelKey(int couponType, boolean available) {
            this.couponType = couponType;
            this.available = available;
        }

        /**
         * Six entries: types 1, 2 and 3, each in a coloured and a grey version.
         */
        private static final ArrayMap<LabelKey, Integer> LABEL_DRAWABLES;

        static {
            LABEL_DRAWABLES = new ArrayMap<>();
            LABEL_DRAWABLES.put(new LabelKey(3, true), R.drawable
                    .pay_coupon_item_label_discount_coupon);
            LABEL_DRAWABLES.put(new LabelKey(3, false), R.drawable
                    .pay_coupon_item_label_discount_coupon_gray);
            LABEL_DRAWABLES.put(new LabelKey(2, true),
                    R.drawable.pay_coupon_item_label_full_and_reduced_coupon);
            LABEL_DRAWABLES.put(new LabelKey(2, false),
                    R.drawable.pay_coupon_item_label_full_and_reduced_coupon_gray);
            LABEL_DRAWABLES.put(new LabelKey(1, true),
                    R.drawable.pay_coupon_item_label_reducing_coupons);
            LABEL_DRAWABLES.put(new LabelKey(1, false),
                    R.drawable.pay_coupon_item_label_reducing_coupons_gray);
        }

        public static int getLabelDrawable(int couponType, boolean available) {
            LabelKey labelKey = new LabelKey(couponType, available);
            Integer integer = LABEL_DRAWABLES.get(labelKey);
            // An unknown type, or any pair not in the map, gives -1, which bindCoupon treats as no
            // label.
            return integer == null ? -1 : integer;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            LabelKey labelKey = (LabelKey) o;
            if (couponType != labelKey.couponType)
                return false;
            return available == labelKey.available;
        }

        @Override
        public int hashCode() {
            // For type 2 and available: 31 * 2 + 1 = 63.
            int result = couponType;
            result = 31 * result + (available ? 1 : 0);
            return result;
        }
    }

}
