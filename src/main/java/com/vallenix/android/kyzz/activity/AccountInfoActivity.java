/*
 * Account screen: a back bar with a fixed title and one text showing the logged-in account.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.ui.bar.BackBar;

/** The account the user is logged in with. */
public class AccountInfoActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @ViewId(R.id.text_content)
    private TextView accountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.kyzz_account_info_title);
        // The account text comes from getUserLogic().getUserAccount() on each create.
        accountView.setText(getUserLogic().getUserAccount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_activity_account_info;
    }
}
