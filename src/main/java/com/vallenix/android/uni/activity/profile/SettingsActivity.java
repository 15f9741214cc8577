/*
 * Lists four settings entries from a string array and, on a tap, opens the account through
 * AccountManager, the downloads through RouteNavigator3, or a route path through Router.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

import unnamed.AccountManager;
import unnamed.RouteNavigator3;
import unnamed.Router;

/**
 * The settings of the "me" tab ("/profile/settings"): the account, the downloads, the
 * recommendation switch and the about screen.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_settings_title);
        ListView listView = findViewById(R.id.list_view);
        // Positions follow the order of router_settings_items; the switch maps them by index, so
        // reordering the array alone would send taps to the wrong screen.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.router_settings_items)));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    AccountManager.openAccount(this);
                    break;
                case 1:
                    RouteNavigator3.openDownloadList(this);
                    break;
                case 2:
                    // Opened by route path rather than by a navigator method, so the target is
                    // whatever activity the router has bound to this path.
                    Router.getInstance().open(this, "/settings/recommend/switch");
                    break;
                // Position 3, and any position past it, opens the about screen.
                default:
                    Router.getInstance().open(this, "/about");
                    break;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        // Same generic list layout as the other router list screens, needing the title and
        // list_view ids.
        return R.layout.router_list_activity;
    }
}
