/*
 * Overlays a mask view for casting video to a DLNA device and reacts when device selection
 * finishes. The constructor inflates the mask into the container, and openDlnaPage starts device
 * selection. The host activity must forward its onActivityResult calls here. A result with request
 * code 324 and RESULT_OK marks the controller connected, runs the callback, forces portrait, shows
 * the mask and attaches the control panel.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DlnaMaskController {
    private Activity activity;
    private ViewGroup container;
    private Runnable callback;

    private boolean connected;

    public DlnaMaskController(Activity activity, ViewGroup container, Runnable callback) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;
        ViewUtils.inflateView(activity, R.layout.video_dlna_mask_view, container);
        // The click listener only records analytics, but because the mask is clickable it takes
        // the taps that would otherwise reach the player beneath it.
        container.findViewById(R.id.video_dlna_mask_container).setOnClickListener(DlnaMaskController::onMaskClick);
    }

    public void openDlnaPage() {
        DlnaHelper.selectDevice(activity);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with a successful result counts; a cancelled selection leaves the
        // state and the views unchanged.
        if (requestCode == 324 && resultCode == Activity.RESULT_OK) {
            connected = true;
            callback.run();
            ViewUtils.setPortrait(activity);
            container.findViewById(R.id.video_dlna_mask_container).setVisibility(View.VISIBLE);
            // The control panel gets an empty callback, so closing it triggers nothing in this
            // controller.
            DlnaHelper.showControlPanel(container, () -> {
            });
            return true;
        }
        // Returning false tells the caller that the result was not for this controller, so it can
        // handle the result itself.
        return false;
    }

    private static void onMaskClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
