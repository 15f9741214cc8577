/*
 * Does the same wiring for the portrait controller: six views from the inflated layout are looked
 * up by id and written into PortControlView's fields, then nulled again on unbind.
 */
package com.vallenix.android.videoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FbVideoPlayerView$PortControlView_ViewBinding implements Unbinder {
  private FbVideoPlayerView.PortControlView target;

  /**
   * Each required lookup throws, naming the field, if the id is missing from source or the view
   * has another type; the portrait speed label comes from video_port_speed, while the landscape
   * one uses video_land_speed.
   */
  public FbVideoPlayerView$PortControlView_ViewBinding(FbVideoPlayerView.PortControlView target,
                                                       View source) {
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
    FbVideoPlayerView.PortControlView target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPortPlay = null;
    target.videoPortTimeCurr = null;
    target.videoPortProgressBar = null;
    target.videoPortTimeTotal = null;
    target.videoFullScreen = null;
    target.speedView = null;
  }
}
