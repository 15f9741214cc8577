package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

import unnamed.Router;

/**
 * The account screen (AccountManager.openAccount, and RouteNavigator3.openAccountForResult for a
 * user who is not logged in): the account's nickname, phone, password and account removal, each
 * opening its /account route; it slides out as it was slid in.
 */
public class AccountActivity extends BaseActivity {

    private static final String[] ROUTES = {
            "/account/nick/edit", "/account/user/verify_account", "/account/login/password/reset", "/account/destroy"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.uni_account_title);
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.uni_account_items)));
        listView.setOnItemClickListener((parent, view, position, id) -> Router.getInstance().open(this, ROUTES[position]));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
