/*
 * Connects SpeakerVideoView's annotated fields to the views in its inflated layout, and clears
 * them again on unbind.
 */
package com.vallenix.android.module.interview_jams.leader_less.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.module.video.view.player.yuv.YUVPlayer;

import butterknife.internal.Utils;

public class SpeakerVideoView_ViewBinding implements Unbinder {
  private SpeakerVideoView target;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, so the
   * layout must contain all seven ids.
   */
  public SpeakerVideoView_ViewBinding(SpeakerVideoView target, View source) {
    this.target = target;

    target.yuvPlayer = Utils.findRequiredViewAsType(source, R.id.yuv_player, "field 'yuvPlayer'", YUVPlayer.class);
    target.notOpenView = Utils.findRequiredViewAsType(source, R.id.not_open, "field 'notOpenView'", ImageView.class);
    target.volumeView = Utils.findRequiredViewAsType(source, R.id.volume, "field 'volumeView'", AudioVolumeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.speakTimeContainer = Utils.findRequiredViewAsType(source, R.id.speak_time_container, "field 'speakTimeContainer'", ViewGroup.class);
    target.speakTime = Utils.findRequiredViewAsType(source, R.id.speak_time, "field 'speakTime'", TextView.class);
    // loading is kept as a plain View, so only its presence is checked, not its type.
    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    SpeakerVideoView target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, SpeakerVideoView's child fields are null; its onVisibilityChanged checks
    // yuvPlayer for null, but its other methods must not be called once bindings are cleared.
    target.yuvPlayer = null;
    target.notOpenView = null;
    target.volumeView = null;
    target.nameView = null;
    target.speakTimeContainer = null;
    target.speakTime = null;
    target.loadingView = null;
  }
}
