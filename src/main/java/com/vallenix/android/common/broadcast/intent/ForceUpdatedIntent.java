package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Tells that the server no longer supports the running version, so the client must be updated. Carries no extras; the action "force.update" is its only content.
 */
public class ForceUpdatedIntent extends BroadcastIntent {

    public ForceUpdatedIntent(Intent intent) {
        super(intent);
    }

    public ForceUpdatedIntent() {
        super("force.update");
    }
}
