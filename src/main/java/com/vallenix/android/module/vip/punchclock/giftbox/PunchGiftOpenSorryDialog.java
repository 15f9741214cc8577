/*
 * Shows a dismissible notice with no arguments or award data. The close and OK buttons both
 * dismiss it and report the click to Sensors analytics.
 */
package com.vallenix.android.module.vip.punchclock.giftbox;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.common.R;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PunchGiftOpenSorryDialog extends FbDialogFragment {

    private Dialog dialog;

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // The style comes from the common module's R, while the layout and ids come from the
        // punch-clock R. That is why those references are fully qualified.
        dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        View view = LayoutInflater.from(getFbActivity())
                .inflate(com.vallenix.android.module.vip.punchclock.R.layout.punch_gift_open_sorry_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        view.findViewById(com.vallenix.android.module.vip.punchclock.R.id.close_box).setOnClickListener(this::onCloseClick);
        view.findViewById(com.vallenix.android.module.vip.punchclock.R.id.ok).setOnClickListener(this::onOkClick);
        return dialog;
    }

    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * OK behaves exactly like close: the dialog is dismissed and the click is tracked.
     */
    private void onOkClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
