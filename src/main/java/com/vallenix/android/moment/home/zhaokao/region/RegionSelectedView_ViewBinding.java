/*
 * Binds the chip's title and delete views by id, failing loudly if either is missing or mistyped.
 * Unbind nulls both and throws on a second call.
 */
package com.vallenix.android.moment.home.zhaokao.region;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class RegionSelectedView_ViewBinding implements Unbinder {
  private RegionSelectedView target;

  public RegionSelectedView_ViewBinding(RegionSelectedView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteView'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegionSelectedView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.deleteView = null;
  }
}
