/*
 * Binds the landscape control bar's child views into the fields of a LandControlView and later
 * clears them. The constructor finds each view by id under source and casts it to the field's
 * widget type. unbind nulls the same fields so the control view no longer holds them, and it can
 * succeed only once per binding.
 */
package com.vallenix.android.module.vip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class VipVideoView$LandControlView_ViewBinding implements Unbinder {
    private VipVideoView.LandControlView target;

    /**
     * Each lookup goes through the required-view helper, so a missing id or a view of the wrong
     * widget type throws at construction, with the field name in the message; the landscape layout
     * must contain all nine ids.
     */
    public VipVideoView$LandControlView_ViewBinding(VipVideoView.LandControlView target, View source) {
        this.target = target;

        target.videoLandBarTopBg = Utils.findRequiredViewAsType(source, R.id.video_land_bar_top_bg, "field 'videoLandBarTopBg'", ImageView.class);
        target.videoLandBarBack = Utils.findRequiredViewAsType(source, R.id.video_land_bar_back, "field 'videoLandBarBack'", ImageView.class);
        target.videoLandBarTitle = Utils.findRequiredViewAsType(source, R.id.video_land_bar_title, "field 'videoLandBarTitle'", TextView.class);
        target.videoLandBarPlay = Utils.findRequiredViewAsType(source, R.id.video_land_bar_play, "field 'videoLandBarPlay'", ImageView.class);
        target.videoLandBarTimeCurr = Utils.findRequiredViewAsType(source, R.id.video_land_bar_time_curr, "field 'videoLandBarTimeCurr'", TextView.class);
        target.videoLandBarProgress = Utils.findRequiredViewAsType(source, R.id.video_land_bar_progress, "field 'videoLandBarProgress'", SeekBar.class);
        target.videoLandBarTimeTotal = Utils.findRequiredViewAsType(source, R.id.video_land_bar_time_total, "field 'videoLandBarTimeTotal'", TextView.class);
        target.videoLandBarDisFullScreen = Utils.findRequiredViewAsType(source, R.id.video_land_bar_dis_full_screen, "field 'videoLandBarDisFullScreen'", ImageView.class);
        target.speedView = Utils.findRequiredViewAsType(source, R.id.video_land_speed, "field 'speedView'", TextView.class);
    }

    @Override
    public void unbind() {
        VipVideoView.LandControlView target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoLandBarTopBg = null;
        target.videoLandBarBack = null;
        target.videoLandBarTitle = null;
        target.videoLandBarPlay = null;
        target.videoLandBarTimeCurr = null;
        target.videoLandBarProgress = null;
        target.videoLandBarTimeTotal = null;
        target.videoLandBarDisFullScreen = null;
        target.speedView = null;
    }
}
