/*
 * Builds a DIALOG_BUTTON_CLICKED intent tagged with a dialog's class and its component hash, or
 * wraps one that was received.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

public class DialogButtonIntent extends DialogIntent {

    public DialogButtonIntent(Intent intent) {
        super(intent);
    }

    public DialogButtonIntent(FbDialogFragment dialog) {
        super("DIALOG_BUTTON_CLICKED",
                dialog.getComponentHash(), dialog.getClass());
    }
}
