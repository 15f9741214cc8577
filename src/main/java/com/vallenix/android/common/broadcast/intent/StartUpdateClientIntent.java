package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Tells that the client update has started (the download page was opened). Carries no extras; the action "start.update.client" is its only content.
 */
public class StartUpdateClientIntent extends BroadcastIntent {

    public StartUpdateClientIntent(Intent intent) {
        super(intent);
    }

    public StartUpdateClientIntent() {
        super("start.update.client");
    }
}
