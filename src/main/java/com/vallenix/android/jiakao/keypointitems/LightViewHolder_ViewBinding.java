/*
 * Connects LightViewHolder's icon and iconContainer fields to the views with ids icon and
 * icon_container, and clears them on unbind.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.jiakao.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class LightViewHolder_ViewBinding implements Unbinder {
  private LightViewHolder target;

  public LightViewHolder_ViewBinding(LightViewHolder target, View source) {
    this.target = target;

    // icon must be an SVGAImageView; iconContainer is taken as a plain View.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", SVGAImageView.class);
    target.iconContainer = Utils.findRequiredView(source, R.id.icon_container, "field 'iconContainer'");
  }

  @Override
  public void unbind() {
    LightViewHolder target = this.target;
    // A second unbind throws, since target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.iconContainer = null;
  }
}
