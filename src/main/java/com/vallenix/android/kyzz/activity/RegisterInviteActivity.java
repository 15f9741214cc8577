/*
 * Screen shown after registration where the user may name an inviter by email or mobile number.
 * Skip goes straight to home or settings and finishes all activities. Continue rejects the user's
 * own account (except SSO accounts), classifies the input, validates it, and sends it in the
 * matching field of RegisterInviteNameApi. Success or a server reply that inviting is off both
 * leave for home or settings; an unknown inviter shows a toast and the user stays.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.NoBackActivity;
import com.vallenix.android.kyzz.api.RegisterInviteNameApi;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;

//填写邀请人账号
public class RegisterInviteActivity extends NoBackActivity {

    @ViewId(R.id.text_skip)
    private TextView skipText;

    @ViewId(R.id.text_goon)
    private TextView goonText;

    @ViewId(R.id.input_account)
    private RichInputCell accountInput;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_invite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initControls();
    }

    private void initControls() {
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping needs no request and finishes every open activity.
                ActivityUtils.toHomeOrSettingWithFinishAll(getActivity());
            }
        });
        goonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inviteaName = accountInput.getInputText();
                // The self-invite check is an exact string match against the stored account and is
                // skipped for SSO accounts.
                if (!getUserLogic().isSsoAccount() && inviteaName.equals(getUserLogic().getUserAccount())) {
                    UIUtils.toast(getActivity(), R.string.register_invite_error_yourself);
                } else {
                    // Only EMAIL and MOBILE lead to a request; any other type sends nothing.
                    RegUtils.AccountType accountType = checkInviteName(inviteaName);
                    if (accountType == RegUtils.AccountType.EMAIL) {
                        sendInviteName(inviteaName, null);
                    } else if (accountType == RegUtils.AccountType.MOBILE) {
                        sendInviteName(null, inviteaName);
                    }
                }
            }
        });
    }

    private RegUtils.AccountType checkInviteName(String inviteName) {
        RegUtils.AccountType accountType = RegUtils.determineAccountType(inviteName);
        // check 邮箱或者 手机号
        FormValidator.checkAccount(getActivity(), accountType, inviteName);
        // The result of checkAccount is not returned; the caller decides only from the account
        // type.
        return accountType;
    }

    /**
     * Exactly one of email and phone is non-null: the field matching the detected account type.
     */
    private void sendInviteName(final String email, final String phone) {
        new RegisterInviteNameApi(email, phone) {
            @Override
            protected void onSuccess(Void indifferent) {
                super.onSuccess(indifferent);
                // The inviter was accepted, so the user moves on to home or settings just as with
                // skip.
                ActivityUtils.toHomeOrSettingWithFinishAll(getActivity());
            }

            @Override
            protected void onInvalidInviteName() {
                // The user stays on this screen to correct the account.
                UIUtils.toast(getActivity(), R.string.register_invite_error_not_exist);
            }

            @Override
            protected void onInviteOff() {
                ActivityUtils.toHomeOrSettingWithFinishAll(getActivity());
            }
        }.call(getActivity());
    }
}
