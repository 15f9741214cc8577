/*
 * ButterKnife-style view binding for OfflineActivity.OfflineBottomBar. The constructor looks up
 * six required views by id in the source view and assigns each to the matching field; a missing id
 * or wrong type fails at once, and the quoted field name appears in the error. unbind clears the
 * target and every bound field, and it can run only once per binding.
 */
package com.vallenix.android.module.interview_jams.interview;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class OfflineActivity$OfflineBottomBar_ViewBinding implements Unbinder {
  private OfflineActivity.OfflineBottomBar target;

  public OfflineActivity$OfflineBottomBar_ViewBinding(OfflineActivity.OfflineBottomBar target,
      View source) {
    this.target = target;

    target.playView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_play, "field 'playView'", ImageView.class);
    target.progressSeekBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_seek_bar, "field 'progressSeekBar'", SeekBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_progress_text, "field 'progressTextView'", TextView.class);
    target.speedView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_speed, "field 'speedView'", TextView.class);
    target.orientationSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_orientation_switch, "field 'orientationSwitchView'", ImageView.class);
    target.fullScreenSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_bar_full_screen_switch, "field 'fullScreenSwitchView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OfflineActivity.OfflineBottomBar target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // again.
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
