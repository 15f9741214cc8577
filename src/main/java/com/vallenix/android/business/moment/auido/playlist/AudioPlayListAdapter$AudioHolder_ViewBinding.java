/*
 * Looks up each view of an AudioHolder row by its resource id inside the row view, stores it in
 * the holder's matching field, and clears those fields again on unbind. The constructor binds
 * everything at once, so the holder's fields can be used as soon as it returns.
 */
package com.vallenix.android.business.moment.auido.playlist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.moment.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class AudioPlayListAdapter$AudioHolder_ViewBinding implements Unbinder {
  private AudioPlayListAdapter.AudioHolder target;

  public AudioPlayListAdapter$AudioHolder_ViewBinding(AudioPlayListAdapter.AudioHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the row layout lacks the id or
    // the view has another type.
    target.audioPlayAnim = Utils.findRequiredViewAsType(source, R.id.audio_play_anim, "field 'audioPlayAnim'", SVGAImageView.class);
    target.audioTitle = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'audioTitle'", TextView.class);
    target.audioDuring = Utils.findRequiredViewAsType(source, R.id.audio_during, "field 'audioDuring'", TextView.class);
    target.readStatus = Utils.findRequiredViewAsType(source, R.id.read_status, "field 'readStatus'", TextView.class);
    target.bodyLayout = Utils.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.deletePlayItem = Utils.findRequiredView(source, R.id.delete_play_item, "field 'deletePlayItem'");
  }

  @Override
  public void unbind() {
    AudioPlayListAdapter.AudioHolder target = this.target;
    // Unbind works once: the target reference is dropped here, so a second call fails the null
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioPlayAnim = null;
    target.audioTitle = null;
    target.audioDuring = null;
    target.readStatus = null;
    target.bodyLayout = null;
    target.deletePlayItem = null;
  }
}
