/*
 * Bottom dialog with a positive and a negative button, both handled by one click method: the
 * positive button closes the dialog and then notifies the caller's ButtonListener, while any other
 * click only closes it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.zixi.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class InformBottomDialog extends BaseDialog implements View.OnClickListener {

    private AlertDialog.ButtonListener listener;

    public InformBottomDialog(Context context, DialogManager dialogManager, AlertDialog.ButtonListener listener) {
        // No DialogListener is passed to the base class; the only callback is the ButtonListener
        // kept here, which may be null.
        super(context, dialogManager, null);
        this.listener = listener;

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zixi_inform_bottom_dialog);
        setCloseListener(this);
        findViewById(R.id.btn_positive).setOnClickListener(this);
        findViewById(R.id.btn_negative).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            cancel();
            if (listener != null) {
                listener.onPositive();
            }
        } else {
            // Every click other than the positive button unregisters the dialog from its manager
            // before cancelling it.
            dialogManager.removeDialog(this);
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
