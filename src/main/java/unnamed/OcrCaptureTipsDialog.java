/*
 * Shows a tips dialog built from a layout with positive and negative buttons. Both buttons close
 * it, but only the negative one records the choice through EssayPref.markCaptureTipsDismissed. The
 * click is reported to the analytics helper after dismissal.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.ocr.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class OcrCaptureTipsDialog extends BaseDialog {

    public OcrCaptureTipsDialog(Context context, DialogManager dialogManager) {
        // Passes null as BaseDialog's third argument.
        super(context, dialogManager, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated without a parent and then set as the content view; its buttons
        // are looked up by id in that view.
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
        // The preference is written before dismissing; the positive button skips this step, so
        // that path leaves nothing recorded.
        EssayPref.getInstance().markCaptureTipsDismissed();
        dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * onCreate inflates whatever this returns, so an override must supply a layout with the same
     * positive and negative ids.
     */
    protected int getLayoutId() {
        return R.layout.shenlun_ocr_capture_tips_dialog;
    }
}
