/*
 * Attaches DeviceTestMicrophoneFragment's two buttons and its DeviceTestVolumeView to the views
 * under a layout root, and clears them on unbind.
 */
package com.vallenix.android.module.video.device.test;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class DeviceTestMicrophoneFragment_ViewBinding
        implements Unbinder {

    private DeviceTestMicrophoneFragment target;

    public DeviceTestMicrophoneFragment_ViewBinding(DeviceTestMicrophoneFragment target, View source) {
        this.target = target;

        // A missing id or a view of another type throws at bind time, and the message names the
        // quoted field.
        target.btnNegative = Utils.findRequiredViewAsType(source, R.id.negative, "field 'btnNegative'", TextView.class);
        target.btnPositive = Utils.findRequiredViewAsType(source, R.id.positive, "field 'btnPositive'", TextView.class);
        target.volumeView = Utils.findRequiredViewAsType(source, R.id.volume_view, "field 'volumeView'", DeviceTestVolumeView.class);
    }

    @Override
    public void unbind() {
        DeviceTestMicrophoneFragment target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnNegative = null;
        target.btnPositive = null;
        target.volumeView = null;
    }
}
