package com.vallenix.android.kyzz.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Tells the screens that the user's answers changed ("update.answer"). Carries no extras.
 */
public class UpdateAnswerIntent extends BroadcastIntent {

    public UpdateAnswerIntent(Intent intent) {
        super(intent);
    }

    public UpdateAnswerIntent() {
        super("update.answer");
    }
}
