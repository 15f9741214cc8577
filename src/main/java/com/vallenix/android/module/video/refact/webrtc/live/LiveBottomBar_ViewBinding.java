/*
 * Binds LiveBottomBar's five view fields by id from the inflated bar. It uses ButterKnife's
 * required-view lookup, so a missing or mistyped view fails at bind time, and unbind nulls those
 * fields and rejects a second call.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class LiveBottomBar_ViewBinding implements Unbinder {
    private LiveBottomBar target;

    public LiveBottomBar_ViewBinding(LiveBottomBar target, View source) {
        this.target = target;

        target.timeView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_time, "field 'timeView'", TextView.class);
        target.pageNumView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_page_num, "field 'pageNumView'", TextView.class);
        target.videoSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_video_switch, "field 'videoSwitchView'", ImageView.class);
        target.orientationSwitchView = 
        Utils.findRequiredViewAsType(source, R.id.bottom_bar_orientation_switch, "field 'orientationSwitchView'", ImageView.class);
        target.fullScreenSwitchView = 
        Utils.findRequiredViewAsType(source, R.id.bottom_bar_full_screen_switch, "field 'fullScreenSwitchView'", ImageView.class);
    }

    @Override
    public void unbind() {
        LiveBottomBar target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the target's view fields are cleared; listeners set on those views stay attached to
        // the views themselves.
        target.timeView = null;
        target.pageNumView = null;
        target.videoSwitchView = null;
        target.orientationSwitchView = null;
        target.fullScreenSwitchView = null;
    }
}
