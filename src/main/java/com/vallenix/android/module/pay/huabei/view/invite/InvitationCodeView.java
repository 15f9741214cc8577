/*
 * An invitation-code row that follows a CouponPayable view model. setViewModel stores the model
 * and prefix and observes two holders: the product holder shows or hides the row, and the discount
 * holder refreshes the code and savings labels. Tapping the row opens InvitationCodeDialog with a
 * freshly created request order. An accepted code is kept locally for the next prefill and passed
 * to the model's applyInvitationCode.
 */
package com.vallenix.android.module.pay.huabei.view.invite;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ContextUtils2;
import unnamed.CouponPayable;
import unnamed.DiscountViewBinder;
import unnamed.SelectableProduct;
import unnamed.StringUtils2;
import unnamed.ViewBinder;
import androidx.lifecycle.LifecycleOwner;

@Deprecated
public class InvitationCodeView extends FbLinearLayout {

    /**
     * Null until setViewModel runs; while it is null, a tap only records the click.
     */
    CouponPayable viewModel;
    String kePrefix;
    String inviteCode;

    public InvitationCodeView(Context context) {
        super(context);
    }

    public InvitationCodeView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public InvitationCodeView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.from(context).inflate(R.layout.pay_invitation_code_view, this, true);

        // The listener is set in init, before any view model exists, so showInvitationDialog must
        // guard against the missing state.
        setOnClickListener((view) ->
        {
            showInvitationDialog(context, view);
        });
    }

    private void showInvitationDialog(Context context, View view) {
        // Each early return still reports the click to analytics, just as the normal path does.
        if(viewModel == null){
            //增加sensors
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if(viewModel.getProductHolder() == null){
            //增加sensors
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // With no selected product, no dialog opens.
        if(viewModel.getProductHolder().getValue() == null){
            //增加sensors
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        Activity activity = ContextUtils2.getActivity(context);
        // The dialog needs the FbActivity's DialogManager; under any other host the tap is tracked
        // but nothing opens.
        if (activity instanceof FbActivity) {
            FbActivity fbActivity = (FbActivity) activity;
            // createRequestOrder is called on every tap, so each dialog gets its own order. The
            // last accepted code prefills the field.
            InvitationCodeDialog dialog = new InvitationCodeDialog(activity,
                    fbActivity.getDialogManager(), kePrefix, viewModel.createRequestOrder(), inviteCode,
                    (String inviteCode) -> saveInviteCode(inviteCode));
            dialog.show();
        }
        //增加sensors
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void saveInviteCode(String code) {
        inviteCode = code;
        // The dialog's empty confirm arrives here as "", which is stored and passed to the model
        // as-is.
        viewModel.applyInvitationCode(code);
    }

    public void setViewModel(LifecycleOwner lifecycleOwner, CouponPayable viewModel, String kePrefix) {
        this.kePrefix = kePrefix;
        this.viewModel = viewModel;
        // Both observers are registered against lifecycleOwner; each further call to setViewModel
        // adds another pair.
        viewModel.getProductHolder().observe(lifecycleOwner, this::updateVisibility);
        viewModel.getDiscountHolder().observe(lifecycleOwner, this::showDiscount);
    }

    private void updateVisibility(SelectableProduct product) {

        // The row is visible only when a product is selected and that product allows invite codes;
        // otherwise it is GONE and takes no space.
        boolean visibility = product != null && product.getProduct().isInviteCodeEnable();
        setVisibility(visibility ? VISIBLE : GONE);
    }

    private void showDiscount(DiscountInfo discountInfo) {
        bindInvitationInfo(this,discountInfo.getInvitationCode(),discountInfo);
    }

    /**
     * Static, so any root holding these two ids can reuse the same binding.
     */
    public static void bindInvitationInfo(View rootView, String invitationCode,
            DiscountInfo info) {
        ViewBinder viewBinder = new ViewBinder(rootView);
        String detail = "";
        // The saving appears only when the response carries its own invitation code; for example,
        // dealFee 5.0 gives "优惠5.00元". The code label uses the invitationCode parameter instead.
        if (info != null && !StringUtils2.isEmpty(info.getInvitationCode())) {
            detail = String.format("优惠%.2f元", info.getDealFee());
        }
        viewBinder.setText(R.id.pay_invitation_code, DiscountViewBinder.formatInvitationCode(invitationCode))
                .setText(R.id.pay_invitation_code_detail, detail);
    }





}
