package com.vallenix.android.common.broadcast;

import android.content.Intent;

import unnamed.IntentWrapper;

/**
 * An intent to broadcast, wrapped so that subclasses name its action and extras.
 */
public class BroadcastIntent extends IntentWrapper {

    public BroadcastIntent(Intent intent) {
        super(intent);
    }

    public BroadcastIntent(String action) {
        super(action);
    }

    public Intent getWrappedIntent() {
        return intent;
    }
}
