/*
 * Builds the grab-mic dialog's whole view in code, with no layout file: a labelled orange circle
 * centered in a frame that fills the dialog. Tapping the circle applies for the mic through the
 * Live engine held by the dialog and then dismisses it, while tapping the frame around the circle
 * only dismisses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.video.engine.Live;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Grab-mic dialog: one button that applies for the mic and closes the dialog. A full mic queue is
 * told by a toast.
 */
public class MicDialog extends BaseDialog {
    private final Live live;

    public MicDialog(Context context, DialogManager dialogManager, DialogListener listener, Live live) {
        super(context, dialogManager, listener);
        this.live = live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        TextView grabView = new TextView(getContext());
        grabView.setText("抢麦");
        grabView.setTextColor(Color.WHITE);
        grabView.setTextSize(18);
        grabView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFFFF8700);
        grabView.setBackground(background);
        // Width and height are the same 96dp converted to pixels, so the oval drawable renders as
        // a circle of equal physical size on every screen density.
        int size = DensityUtils.dp2px(96);
        root.addView(grabView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        grabView.setOnClickListener(v -> {
            // Only a negative applyMic result is treated as failure; the dialog closes whether or
            // not the apply succeeded.
            if (live.applyMic() < 0) {
                UiHelper.showToast("当前麦序已满");
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The circle's own listener consumes its taps, so only taps on the surrounding frame reach
        // this listener.
        root.setOnClickListener(v -> dismiss());
        setContentView(root);
    }
}
