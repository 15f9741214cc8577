/*
 * Watches the device's rotation sensor after the activity has forced portrait or landscape. Once
 * the device has turned more than 30 degrees from its first reading, the listener disables itself
 * and, unless the landscape lock is on, hands rotation back to the sensor.
 */
package com.vallenix.truman.activity.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

final class ForcedOrientationListener extends OrientationEventListener {
    private VideoActivity activity;

    ForcedOrientationListener(VideoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // The value -1 is set by scheduleOrientationReset and makes the first known reading the
        // baseline.
        if (-1 == this.activity.lastOrientation) {
            this.activity.lastOrientation = orientation;
        }

        // This takes the shortest angle between the two readings. For example, 350 and 10 give
        // 340, which folds to 20, so nothing changes; 350 and 30 give 40, which triggers the
        // switch.
        int diff = Math.abs(this.activity.lastOrientation - orientation);
        if (diff > 180) {
            diff = 360 - diff;
        }
        if (diff > 30) {
            disable();
            if (!this.activity.landLocked) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }
}
