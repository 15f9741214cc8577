package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Tells that a newer client version is available. Carries no extras; the action "update.version.info" is its only content.
 */
public class VersionUpdatedIntent extends BroadcastIntent {

    public VersionUpdatedIntent(Intent intent) {
        super(intent);
    }

    public VersionUpdatedIntent() {
        super("update.version.info");
    }
}
