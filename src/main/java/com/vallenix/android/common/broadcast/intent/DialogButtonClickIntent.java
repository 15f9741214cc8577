package com.vallenix.android.common.broadcast.intent;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import unnamed.DialogButtonIntent;

/**
 * A dialog's button click as a broadcast, carrying the dialog's arguments under "args".
 */
public class DialogButtonClickIntent extends DialogButtonIntent {

    public DialogButtonClickIntent(Intent intent) {
        super(intent);
    }

    public DialogButtonClickIntent(FbDialogFragment dialog) {
        super(dialog);
    }

    public void putArguments(Bundle args) {
        putArgs(args);
    }

    public Bundle getArguments() {
        return intent.getBundleExtra("args");
    }
}
