/*
 * A two-button dialog on BaseDialog with a caller-supplied DialogManager; the only outcome it
 * reports to the caller is the onConfirm call.
 */
package unnamed;

import android.os.Bundle;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.punchclock.R;

/**
 * Asks the user to punch today. Confirming dismisses the dialog and calls onConfirm; closing only
 * dismisses it.
 */
public class PunchSignDialog extends BaseDialog {
    private final Function<Void, Void> onConfirm;

    public PunchSignDialog(FbActivity activity, DialogManager dialogManager, Function<Void, Void> onConfirm) {
        super(activity, dialogManager, null, R.style.Fb_Dialog);
        this.onConfirm = onConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punch_sign_dialog);
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        ((TextView) findViewById(R.id.confirm)).setOnClickListener(v -> {
            // The dialog is dismissed before onConfirm runs, and onConfirm receives null as its
            // Void argument.
            dismiss();
            onConfirm.apply(null);
        });
    }
}
