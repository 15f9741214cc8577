package com.vallenix.android.uni.activity.profile;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

/**
 * The account screen opened for a user who is not logged in (RouteNavigator3.openAccountForResult);
 * it slides out as it was slid in.
 */
public class AccountActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.uni_account_activity;
    }
}
