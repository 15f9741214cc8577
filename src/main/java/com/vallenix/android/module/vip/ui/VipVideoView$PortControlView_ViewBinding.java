/*
 * Binds the portrait control bar's six child views into a PortControlView by id when constructed.
 * unbind nulls those fields, and because it clears its own target first, a repeated call throws
 * IllegalStateException.
 */
package com.vallenix.android.module.vip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class VipVideoView$PortControlView_ViewBinding implements Unbinder {
    private VipVideoView.PortControlView target;

    /**
     * A missing id or a view of the wrong widget type in the portrait layout throws here, naming
     * the field in the message.
     */
    public VipVideoView$PortControlView_ViewBinding(VipVideoView.PortControlView target, View source) {
        this.target = target;

        target.videoPortPlay = Utils.findRequiredViewAsType(source, R.id.video_port_play, "field 'videoPortPlay'", ImageView.class);
        target.videoPortTimeCurr = Utils.findRequiredViewAsType(source, R.id.video_port_time_curr, "field 'videoPortTimeCurr'", TextView.class);
        target.videoPortProgressBar = Utils.findRequiredViewAsType(source, R.id.video_port_progress_bar, "field 'videoPortProgressBar'", SeekBar.class);
        target.videoPortTimeTotal = Utils.findRequiredViewAsType(source, R.id.video_port_time_total, "field 'videoPortTimeTotal'", TextView.class);
        target.videoFullScreen = Utils.findRequiredViewAsType(source, R.id.video_full_screen, "field 'videoFullScreen'", ImageView.class);
        target.speedView = Utils.findRequiredViewAsType(source, R.id.video_port_speed, "field 'speedView'", TextView.class);
    }

    @Override
    public void unbind() {
        VipVideoView.PortControlView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is dropped before the fields are nulled, so after this call the binding keeps no
        // reference to the control view.
        this.target = null;

        target.videoPortPlay = null;
        target.videoPortTimeCurr = null;
        target.videoPortProgressBar = null;
        target.videoPortTimeTotal = null;
        target.videoFullScreen = null;
        target.speedView = null;
    }
}
