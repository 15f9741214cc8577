/*
 * Assigns the texture view of a YUVPlayer from its inflated layout and clears it again on unbind.
 * The constructor fails if gl_texture_view is missing or is not a YUVGLTextureView. A second
 * unbind throws, because target is already null.
 */
package com.vallenix.android.module.video.view.player.yuv;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class YUVPlayer_ViewBinding implements Unbinder {
  private YUVPlayer target;

  public YUVPlayer_ViewBinding(YUVPlayer target, View source) {
    this.target = target;

    target.glTextureView = Utils.findRequiredViewAsType(source, R.id.gl_texture_view, "field 'glTextureView'", YUVGLTextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YUVPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.glTextureView = null;
  }
}
