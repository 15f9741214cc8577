/*
 * Dialog shown when the user tries to leave the pay page, presenting a coupon either as a one-time
 * gift or as a prompt to keep a chosen coupon. The close button dismisses the dialog and then runs
 * the caller's onContinue callback, which the pay page uses to leave. The buy button only
 * dismisses, so the user stays on the page. Views are bound in onCreate after the layout is
 * inflated.
 */
package com.vallenix.android.module.vip.pay.huabei;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;

public class ContinueCouponPayDialog extends BaseDialog {
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.close)
    View close;

    @BindView(R.id.coupon_show_view)
    CouponShowView couponShowView;

    @BindView(R.id.buy_view)
    TextView buyView;

    private FbActivity activity;
    private boolean giftMode;
    private Coupon coupon;
    private Runnable onContinue;

    /**
     * activity supplies both the context and the dialog manager handed to the base dialog.
     * onContinue may be null.
     */
    public ContinueCouponPayDialog(FbActivity activity, boolean giftMode, Coupon coupon, Runnable onContinue) {
        super(activity, activity.getDialogManager(), null);
        this.activity = activity;
        this.giftMode = giftMode;
        this.coupon = coupon;
        this.onContinue = onContinue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.vip_continue_coupon_pay_dialog, null);
        setContentView(root);
        ButterKnife.bind(this, root);

        close.setOnClickListener(this::onCloseClick);
        buyView.setOnClickListener(this::onBuyClick);

        // giftMode picks the headline: true when offering a coupon that was just granted, false
        // when asking whether to drop the coupon currently in use.
        if (giftMode) {
            title.setText("赠送今日限定优惠，仅此一次");
        } else {
            title.setText("确认暂不使用优惠券吗？");
        }
        couponShowView.showCoupon(coupon);
    }

    private void onCloseClick(View v) {
        dismiss();

        // The callback runs after dismiss, so the dialog is already closing when the page goes
        // back.
        if (onContinue != null) {
            onContinue.run();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBuyClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
