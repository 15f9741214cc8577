/*
 * Connects a video row holder to its item view: it finds the title, the expand arrow, the player
 * wrapper, the player and the loading view by id and stores them on the holder. unbind nulls them
 * and rejects a second call.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import butterknife.internal.Utils;

public class PrepareListAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private PrepareListAdapter.VideoViewHolder target;

  public PrepareListAdapter$VideoViewHolder_ViewBinding(PrepareListAdapter.VideoViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.expend = Utils.findRequiredViewAsType(source, R.id.expend_icon, "field 'expend'", ImageView.class);
    target.viewWrapper = Utils.findRequiredView(source, R.id.video_wrapper, "field 'viewWrapper'");
    // The player must be an FbVideoPlayerView, since the holder calls its setVideo and
    // getCoverView after binding.
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", FbVideoPlayerView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareListAdapter.VideoViewHolder target = this.target;
    // Throws when the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.expend = null;
    target.viewWrapper = null;
    target.video = null;
    target.loading = null;
  }
}
