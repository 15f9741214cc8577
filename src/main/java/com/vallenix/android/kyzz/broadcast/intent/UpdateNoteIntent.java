package com.vallenix.android.kyzz.broadcast.intent;

import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;

/**
 * Tells the screens that a note was saved or cleared ("update.note"). Carries no extras.
 */
public class UpdateNoteIntent extends BroadcastIntent {

    public UpdateNoteIntent(Intent intent) {
        super(intent);
    }

    public UpdateNoteIntent() {
        super("update.note");
    }
}
