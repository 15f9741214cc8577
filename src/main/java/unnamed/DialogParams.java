/*
 * Immutable bundle of what a dialog needs: an Android context, a lifecycle owner, the dialog
 * manager, a tag, and confirm and cancel callbacks that take no value. Each field is final and set
 * once in the constructor, and the getters hand the stored references back unchanged. No other
 * state is kept.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.content.Context;

import com.vallenix.android.app.ui.dialog.DialogManager;

public class DialogParams {
    private final Context context;
    private final LifecycleOwner holder;
    private final DialogManager dialogManager;
    private final String tag;
    /**
     * Typed as Void, so these callbacks carry no data; they only signal which button ended the
     * dialog.
     */
    private final ValueConsumer<Void> confirmCallback;
    private final ValueConsumer<Void> cancelCallback;

    /**
     * Stores each argument as given, without any null check, so callers decide which parts may be
     * absent.
     */
    public DialogParams(Context context,
                        LifecycleOwner holder,
                        DialogManager dialogManager,
                        String tag,
                        ValueConsumer<Void> confirmCallback,
                        ValueConsumer<Void> cancelCallback) {
        this.context = context;
        this.holder = holder;
        this.dialogManager = dialogManager;
        this.tag = tag;
        this.confirmCallback = confirmCallback;
        this.cancelCallback = cancelCallback;
    }

    public Context getContext() {
        return context;
    }

    public LifecycleOwner getHolder() {
        return holder;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public ValueConsumer<Void> getConfirmCallback() {
        return confirmCallback;
    }

    public ValueConsumer<Void> getCancelCallback() {
        return cancelCallback;
    }

    public String getTag() {
        return tag;
    }

    public boolean isValid() {
        return CollectionUtils3.isEmpty(this.context)
                && CollectionUtils3.isEmpty(this.dialogManager)
                && CollectionUtils3.isEmpty(this.confirmCallback)
                && CollectionUtils3.isEmpty(this.tag);
    }
}
