/*
 * Wraps the "update.option.panel" broadcast, which carries no extras. It can be built new or from
 * a received Intent.
 */
package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

public class UpdateOptionPanel extends BroadcastIntent {
    public UpdateOptionPanel(Intent intent) {
        super(intent);
    }

    public UpdateOptionPanel() {
        super("update.option.panel");
    }
}
