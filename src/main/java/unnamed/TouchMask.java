/*
 * Covers the parent with a full-size empty view. Its click listener makes it take taps, so views
 * beneath it get none until hide sets it to GONE.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TouchMask {


    View overlay;
    ViewGroup parent;
    public TouchMask(ViewGroup parent) {
        this.parent = parent;
        overlay = new View(parent.getContext());
        overlay.setOnClickListener(TouchMask::onOverlayClick);
        ViewUtils.addViewMatchParent(parent, overlay);
    }
    private static void onOverlayClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    public void hide() {
        overlay.setVisibility(View.GONE);
    }
}
