/*
 * A passive invitation-code row that remembers the code it was last given and renders it with the
 * saving. Callers push data through setInviteInfo and read the stored code back through
 * getInviteCode.
 */
package com.vallenix.android.module.pay.huabei.view.invite;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.util.Locale;

import unnamed.DiscountViewBinder;
import unnamed.ViewBinder;

public class InviteCodeView extends FbLinearLayout {

    /**
     * Null until setInviteInfo is first called.
     */
    private String inviteCode;
    public InviteCodeView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InviteCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteCodeView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.from(context).inflate(R.layout.pay_invitation_code_view, this, true);
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteInfo(String inviteCode,float dealFee){
        this.inviteCode=inviteCode;
        String detail = "";
        // An empty or null code leaves the detail blank. With a code, a non-zero dealFee shows the
        // amount, and 0 shows "已填写" instead.
        if (!TextUtils.isEmpty(inviteCode)) {
            if (dealFee != 0) {
                // Two decimals in the device locale; for example, 3.5 becomes "优惠3.50元", with the
                // separator following that locale.
                detail = String.format(Locale.getDefault(), "优惠%.2f元", dealFee);
            } else {
                detail = "已填写";
            }
        }
        new ViewBinder(this)
                .setText(R.id.pay_invitation_code, DiscountViewBinder.formatInvitationCode(inviteCode))
                .setText(R.id.pay_invitation_code_detail, detail);
    }
}
