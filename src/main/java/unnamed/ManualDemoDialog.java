/*
 * Shows a fixed layout in a dialog. Its close and confirm buttons both just dismiss it and then
 * record the click for analytics. The third BaseDialog constructor argument is passed as null.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.essay.module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ManualDemoDialog extends BaseDialog {

    public ManualDemoDialog(Context context, DialogManager dialogManager) {
        super(context, dialogManager, null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View demo = LayoutInflater.from(getContext()).inflate(R.layout.essay_manual_demo_dialog, null);
        // The content view must be set before the buttons are looked up in the inflated view.
        setContentView(demo);

        demo.findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        // Confirm behaves exactly like close; neither one reports a choice to the caller.
        demo.findViewById(R.id.confirm).setOnClickListener(this::onConfirmClicked);
    }

    private void onCloseClicked(final View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onConfirmClicked(final View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
