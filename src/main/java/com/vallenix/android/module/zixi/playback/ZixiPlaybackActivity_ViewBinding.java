/*
 * Butterknife binding that finds ZixiPlaybackActivity's users RecyclerView and FbVideoView player
 * by id in the source view, failing if either is missing or of the wrong type, and nulls both on
 * unbind.
 */
package com.vallenix.android.module.zixi.playback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.videoplayer.FbVideoView;

import butterknife.internal.Utils;

public class ZixiPlaybackActivity_ViewBinding implements Unbinder {
  private ZixiPlaybackActivity target;

  public ZixiPlaybackActivity_ViewBinding(ZixiPlaybackActivity target, View source) {
    this.target = target;

    target.usersView = Utils.findRequiredViewAsType(source, R.id.users, "field 'usersView'", RecyclerView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", FbVideoView.class);
  }

  @Override
  public void unbind() {
    ZixiPlaybackActivity target = this.target;
    // Unbind works only once, because target is cleared before the fields, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usersView = null;
    target.videoView = null;
  }
}
