/*
 * Tags an intent with a dialog class name and a component hash, then checks whether a received
 * intent belongs to a given owner and dialog class. Both extras are written by the protected
 * constructor; isForDialog and match read them back and require both to agree.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

public class DialogIntent extends IntentWrapper {

    public DialogIntent(Intent intent) {
        super(intent);
    }

    protected <T extends FbDialogFragment> DialogIntent(String action,
                                                        int hash,
                                                        Class<T> clz) {
        super(action);
        putDialogClass(clz);
        putComponentHash(hash);
    }

    public <T extends FbDialogFragment> boolean isForDialog(FbActivity activity,
                                                            Class<T> dialogClass) {
        return matchesDialog(activity, dialogClass);
    }

    /**
     * True when the intent comes from a dialog of that class shown by owner (an activity or
     * fragment).
     */
    public <T extends FbDialogFragment> boolean match(Object owner, Class<T> dialogClass) {
        return matchesDialog(owner, dialogClass);
    }

    /**
     * Matches only when the class name and the stored hash both agree with owner. An intent with no
     * stored hash reads as 0.
     */
    private <T extends FbDialogFragment> boolean matchesDialog(Object owner, Class<T> dialogClass) {
        // Compares owner.hashCode() with the stored hash, so the sender must store the owner's
        // hashCode. For example, with a stored 12345 and class name X, only an owner whose
        // hashCode is 12345, checking class X, matches.
        return isSameDialogClass(dialogClass)
                && owner.hashCode() == getComponentHash();
    }

    private <T extends FbDialogFragment> boolean isSameDialogClass(Class<T> dialogClass) {
        // An intent with no class extra yields null here, so equals returns false and nothing
        // matches.
        return getClassName(dialogClass).equals(getDialogClassName());
    }

    private String getDialogClassName() {
        return intent.getStringExtra("BUNDLE_DIALOG_CLASS");
    }

    private <T extends FbDialogFragment> void putDialogClass(Class<T> clz) {
        intent.putExtra("BUNDLE_DIALOG_CLASS", getClassName(clz));
    }

    private void putComponentHash(int componentHash) {
        intent.putExtra("component_hash", componentHash);
    }

    private int getComponentHash() {
        return intent.getIntExtra("component_hash", 0);
    }

    private <T extends FbDialogFragment> String getClassName(Class<T> clz) {
        return clz.getName();
    }
}
