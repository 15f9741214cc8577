/*
 * Copies the views of one student seat row into the fields of a StudentLiveViewHolder when the
 * holder is built, and clears them again on unbind. The constructor looks up each view by resource
 * id in the inflated row, and fails if a view is absent or has the wrong type. unbind nulls the
 * same fields and may run only once for a binding.
 */
package com.vallenix.android.module.zixi.gridroom.drill;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.module.zixi.R;

import butterknife.internal.Utils;

public class DrillRoomAdapter$StudentLiveViewHolder_ViewBinding implements Unbinder {
  private DrillRoomAdapter.StudentLiveViewHolder target;

  public DrillRoomAdapter$StudentLiveViewHolder_ViewBinding(DrillRoomAdapter.StudentLiveViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
    // more and ready are kept as plain View, so they are looked up without a type check.
    target.more = Utils.findRequiredView(source, R.id.more, "field 'more'");
    target.ready = Utils.findRequiredView(source, R.id.ready, "field 'ready'");
    target.audioVolume = Utils.findRequiredViewAsType(source, R.id.audio_volume, "field 'audioVolume'", AudioVolumeView.class);
  }

  @Override
  public void unbind() {
    DrillRoomAdapter.StudentLiveViewHolder target = this.target;
    // A second call throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.avatar = null;
    target.hint = null;
    target.praise = null;
    target.more = null;
    target.ready = null;
    target.audioVolume = null;
  }
}
