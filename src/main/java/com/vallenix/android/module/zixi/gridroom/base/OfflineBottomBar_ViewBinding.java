package com.vallenix.android.module.zixi.gridroom.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import unnamed.ViewFinder;

/**
 * Assigns OfflineBottomBar's bound fields from source by resource id. The ids come from the video
 * module's R, so the inflated bottom-bar layout must contain all six.
 */
public class OfflineBottomBar_ViewBinding implements Unbinder {
  private OfflineBottomBar target;

  public OfflineBottomBar_ViewBinding(OfflineBottomBar target, View source) {
    this.target = target;

    // Fields are assigned directly, so they must stay non-private in OfflineBottomBar.
    target.playView = ViewFinder.findRequiredViewAsType(source, R.id.bottom_bar_play, "field 'playView'", ImageView.class);
    target.progressSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.bottom_bar_seek_bar, "field 'progressSeekBar'", SeekBar.class);
    target.progressTextView = ViewFinder.findRequiredViewAsType(source, R.id.bottom_bar_progress_text, "field 'progressTextView'", TextView.class);
    target.speedView = ViewFinder.findRequiredViewAsType(source, R.id.bottom_bar_speed, "field 'speedView'", TextView.class);
    target.orientationSwitchView = ViewFinder.findRequiredViewAsType(source, R.id.bottom_bar_orientation_switch, "field 'orientationSwitchView'", ImageView.class);
    target.fullScreenSwitchView = ViewFinder.findRequiredViewAsType(source, R.id.bottom_bar_full_screen_switch, "field 'fullScreenSwitchView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OfflineBottomBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playView = null;
    target.progressSeekBar = null;
    target.progressTextView = null;
    target.speedView = null;
    target.orientationSwitchView = null;
    target.fullScreenSwitchView = null;
  }
}
