/*
 * Binds the six views of the main player layout into FbVideoPlayerView, which calls
 * ButterKnife.bind(this) right after inflating media_player_view, and clears them again on unbind.
 */
package com.vallenix.android.videoplayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FbVideoPlayerView_ViewBinding implements Unbinder {
  private FbVideoPlayerView target;

  public FbVideoPlayerView_ViewBinding(FbVideoPlayerView target, View source) {
    this.target = target;

    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", ViewGroup.class);
    // The layout must hold an FbDefaultVideoView under video_view; a view of another class fails
    // the type check with an exception naming the field.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FbDefaultVideoView.class);
    target.controllerContainer = Utils.findRequiredViewAsType(source, R.id.video_controller, "field 'controllerContainer'", RelativeLayout.class);
    target.playBigView = Utils.findRequiredViewAsType(source, R.id.video_play_big, "field 'playBigView'", ImageView.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'coverView'", ImageView.class);
    // loadingView is looked up without a type check because its field is a plain View.
    target.loadingView = Utils.findRequiredView(source, R.id.video_loading, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    FbVideoPlayerView target = this.target;
    // Only one unbind is allowed; the second one finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoContainer = null;
    target.videoView = null;
    target.controllerContainer = null;
    target.playBigView = null;
    target.coverView = null;
    target.loadingView = null;
  }
}
