/*
 * Shows a tips dialog with positive and negative buttons, built the same way as the capture tips
 * dialog. Either button dismisses it, but only the negative button stores the choice through
 * EssayPref.markCropTipsDismissed. After dismissal, each click is passed to the analytics helper.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.ocr.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class OcrCropTipsDialog extends BaseDialog {

    public OcrCropTipsDialog(Context context, DialogManager dialogManager) {
        // BaseDialog receives null as its third argument.
        super(context, dialogManager, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and then installed with setContentView; the buttons are found in
        // the inflated view.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(view);
        view.findViewById(R.id.positive).setOnClickListener(this::onPositiveClick);
        view.findViewById(R.id.negative).setOnClickListener(this::onNegativeClick);
    }

    private void onPositiveClick(View view) {
        dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onNegativeClick(View view) {
        // Only this path writes the crop-tips preference, and it does so before the dialog closes.
        EssayPref.getInstance().markCropTipsDismissed();
        dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * onCreate uses this layout id, so any replacement layout needs views with the positive and
     * negative ids.
     */
    protected int getLayoutId() {
        return R.layout.shenlun_ocr_crop_tips_dialog;
    }
}
