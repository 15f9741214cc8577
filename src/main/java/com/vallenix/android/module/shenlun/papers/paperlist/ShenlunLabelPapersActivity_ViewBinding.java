/*
 * Binds the back arrow of a ShenlunLabelPapersActivity and clears it on unbind.
 */
package com.vallenix.android.module.shenlun.papers.paperlist;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class ShenlunLabelPapersActivity_ViewBinding implements Unbinder {
  private ShenlunLabelPapersActivity target;

  public ShenlunLabelPapersActivity_ViewBinding(ShenlunLabelPapersActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks R.id.back_arrow or if that view is not an ImageView.
    target.backView = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShenlunLabelPapersActivity target = this.target;
    // Unbinding twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backView = null;
  }
}
