package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Asks the open screens of one class to finish ("kill.activity"). The class goes by its simple
 * name under "activity", as FbActivity.onBroadcast reads it; "all" names every screen.
 */
public class KillActivityIntent extends BroadcastIntent {

    public KillActivityIntent(Intent intent) {
        super(intent);
    }

    public KillActivityIntent(Class<?> activityClass) {
        super("kill.activity");
        getWrappedIntent().putExtra("activity", activityClass.getSimpleName());
    }

    public String getActivityName() {
        return getWrappedIntent().getStringExtra("activity");
    }
}
