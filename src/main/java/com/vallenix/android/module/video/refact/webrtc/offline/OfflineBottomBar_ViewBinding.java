/*
 * Connects OfflineBottomBar's annotated fields to views in an inflated layout and clears them
 * again. The constructor looks up each id under source and casts the view to the field's type,
 * failing if a view is missing or has another type. unbind drops the target and nulls every field,
 * so the bar no longer holds the views.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.view.seek_bar.TickSeekBar;

import butterknife.internal.Utils;

public class OfflineBottomBar_ViewBinding implements Unbinder {
  private OfflineBottomBar target;

  public OfflineBottomBar_ViewBinding(OfflineBottomBar target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when its id is absent.
    target.playView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_play, "field 'playView'", ImageView.class);
    target.progressSeekBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_seek_bar, "field 'progressSeekBar'", TickSeekBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_progress_text, "field 'progressTextView'", TextView.class);
    target.speedView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_speed, "field 'speedView'", TextView.class);
    target.videoSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_video_switch, "field 'videoSwitchView'", ImageView.class);
    target.orientationSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_orientation_switch, "field 'orientationSwitchView'", ImageView.class);
    target.fullScreenSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_full_screen_switch, "field 'fullScreenSwitchView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OfflineBottomBar target = this.target;
    // unbind can run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playView = null;
    target.progressSeekBar = null;
    target.progressTextView = null;
    target.speedView = null;
    target.videoSwitchView = null;
    target.orientationSwitchView = null;
    target.fullScreenSwitchView = null;
  }
}
