package com.vallenix.android.common.delegate.context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import unnamed.DialogDelegate;
import unnamed.IntentWrapper;

/**
 * The lifecycle delegate of a dialog fragment, as the older dialogs name it.
 */
public class FbDialogFragmentDelegate extends DialogDelegate {

    public FbDialogFragmentDelegate(FbDialogFragment dialog) {
        super(dialog);
    }

    /** Delivers the broadcast to its receivers before returning. */
    public void sendLocalBroadcastSync(IntentWrapper intent) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent.getIntent());
    }
}
