/*
 * Assigns FbAudioView's seek bar and two time labels from views found by id under the source, and
 * throws if any of them is missing or has the wrong type. unbind sets these fields to null again.
 */
package com.vallenix.android.audio;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.videoplayer.R;

import butterknife.internal.Utils;

public class FbAudioView_ViewBinding implements Unbinder {
  private FbAudioView target;

  public FbAudioView_ViewBinding(FbAudioView target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fb_audio_progress, "field 'progressBar'", SeekBar.class);
    target.playTimeView = Utils.findRequiredViewAsType(source, R.id.fb_audio_time_curr, "field 'playTimeView'", TextView.class);
    target.totalTimeView = Utils.findRequiredViewAsType(source, R.id.fb_audio_time_total, "field 'totalTimeView'", TextView.class);
  }

  @Override
  public void unbind() {
    FbAudioView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a repeated unbind fail the check above.
    this.target = null;

    target.progressBar = null;
    target.playTimeView = null;
    target.totalTimeView = null;
  }
}
