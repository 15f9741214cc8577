/*
 * A dialog fragment, marked deprecated, that shows the mini-exam explanation layout in a themed
 * Dialog and closes when its known button is tapped. MiniMkdsDetailRender shows its explanation
 * through AlertDialog rather than through this class.
 */
package com.vallenix.android.gwy.minimk.report;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@Deprecated
public class MiniMkdsExplainationDialog extends FbDialogFragment {
    View dialogView;
    TextView knownButton;

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        dialogView = LayoutInflater.from(getFbActivity())
                .inflate(com.vallenix.android.gwy.minimk.R.layout.dialog_mini_mkds_explaination, null);
        dialog.setContentView(dialogView);

        knownButton = dialogView.findViewById(com.vallenix.android.gwy.minimk.R.id.known_btn);
        knownButton.setOnClickListener(this::onKnownClick);
        return dialog;
    }

    private void onKnownClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
