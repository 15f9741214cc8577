/*
 * Looks up the material row's icon, name and size views by id in the source view and assigns them
 * to the target's fields. It throws with the field name if a view is missing or has the wrong
 * type. unbind clears the fields and the target reference; calling it twice throws
 * IllegalStateException.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class DownloadMaterialItemView_ViewBinding implements Unbinder {
  private DownloadMaterialItemView target;

  public DownloadMaterialItemView_ViewBinding(DownloadMaterialItemView target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.material_icon, "field 'icon'", ImageView.class);
    target.episodeNameView = Utils.findRequiredViewAsType(source, R.id.material_episode_name, "field 'episodeNameView'", TextView.class);
    target.sizeView = Utils.findRequiredViewAsType(source, R.id.material_size, "field 'sizeView'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadMaterialItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.episodeNameView = null;
    target.sizeView = null;
  }
}
