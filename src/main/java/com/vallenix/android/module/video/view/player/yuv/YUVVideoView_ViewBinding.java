/*
 * Looks up the player, placeholder image and loading view of a YUVVideoView in the inflated layout
 * and assigns them to its fields; unbind sets all three back to null. Each lookup fails if its id
 * is missing, and the first two also fail if the view has another type. A second unbind throws,
 * because target is already null.
 */
package com.vallenix.android.module.video.view.player.yuv;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class YUVVideoView_ViewBinding implements Unbinder {
  private YUVVideoView target;

  public YUVVideoView_ViewBinding(YUVVideoView target, View source) {
    this.target = target;

    target.yuvPlayer = Utils.findRequiredViewAsType(source, R.id.yuv_player, "field 'yuvPlayer'", YUVPlayer.class);
    target.notOpenView = Utils.findRequiredViewAsType(source, R.id.not_open, "field 'notOpenView'", ImageView.class);
    // loadingView is a plain View field, so the lookup skips the type check.
    target.loadingView = Utils.findRequiredView(source, R.id.yuv_loading, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    YUVVideoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yuvPlayer = null;
    target.notOpenView = null;
    target.loadingView = null;
  }
}
