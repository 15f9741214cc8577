/*
 * Shows a dialog in a transparent style with a caller-given icon and message, and dismisses it
 * when its mask view is tapped.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.question.common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TimePauseDialog extends BaseDialog {

    private final String tipMessage;
    private final int iconRes;

    public TimePauseDialog(Context context, DialogManager dialogManager, String tipMessage,
                           int iconRes, DialogListener dialogListener) {
        super(context, dialogManager, dialogListener, R.style.Dialog_Transparent);

        this.tipMessage = tipMessage;
        this.iconRes = iconRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and set as the content view, then bound with
        // ButterKnife, and ViewBinder fills the icon, the message and the mask click.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.question_time_pause_dialog, null);
        setContentView(v);
        ButterKnife.bind(this, v);

        ViewBinder bind = new ViewBinder(v);

        bind.setImageResource(R.id.icon, iconRes)
                .setText(R.id.tip_fullscreen_message, tipMessage)
                .setOnClickListener(R.id.dialog_mask, this::onMaskClick);
    }

    private void onMaskClick(View v) {
        // Dismisses first, then records the tap for analytics.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
