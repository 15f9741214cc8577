/*
 * Shows the notification list screen by hosting a NotificationsFragment whose "unread" argument
 * tells it to list unread notifications.
 */
package com.vallenix.android.moment.notifications.list;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;

public class NotificationsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation: after recreation the fragment manager restores the
        // fragment it already holds, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            NotificationsFragment fragment = new NotificationsFragment();
            Bundle args = new Bundle();
            args.putBoolean("unread", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, NotificationsFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_notifications_activity;
    }
}
