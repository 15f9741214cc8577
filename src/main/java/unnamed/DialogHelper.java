package unnamed;

import android.app.Dialog;

import com.vallenix.android.app.ui.dialog.AlertDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * Keeps one dialog of a kind on screen: the dialog held by the reference is handed back while it
 * is of the asked type and showing; otherwise a new one is made (with a listener that lets go of
 * it once dismissed), shown and held.
 */
public class DialogHelper {

    public static <T extends Dialog> T getOrCreate(AtomicReference<Dialog> dialogRef, Class<T> type,
                                                   Function<AlertDialog.ButtonListener, T> factory) {
        Dialog current = dialogRef.get();
        if (type.isInstance(current) && current.isShowing()) {
            return type.cast(current);
        }
        AtomicReference<T> created = new AtomicReference<>();
        T dialog = factory.apply(new AlertDialog.ButtonListener() {
            @Override
            public void onDismiss() {
                dialogRef.compareAndSet(created.get(), null);
            }
        });
        created.set(dialog);
        dialogRef.set(dialog);
        dialog.show();
        return dialog;
    }
}
