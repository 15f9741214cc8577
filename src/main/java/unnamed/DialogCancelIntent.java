/*
 * Builds a DIALOG_CANCELED intent for a dialog class and a hash from the caller, or wraps a
 * received intent.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

public class DialogCancelIntent extends DialogIntent {

    public DialogCancelIntent(Intent intent) {
        super(intent);
    }

    public <T extends FbDialogFragment> DialogCancelIntent(int hash, Class<T> clz) {
        super("DIALOG_CANCELED", hash, clz);
    }
}
