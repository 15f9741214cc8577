/*
 * Binds a CapacityListItem's title, its old and new progress bars and its arrow image. It finds
 * each by ID in the source view and casts it to the declared type, failing if one is missing.
 * unbind sets all four fields back to null.
 */
package com.vallenix.android.question.common.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class CapacityListItem_ViewBinding implements Unbinder {
  private CapacityListItem target;

  public CapacityListItem_ViewBinding(CapacityListItem target, View source) {
    this.target = target;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.progressOld = Utils.findRequiredViewAsType(source, R.id.capacity_old, "field 'progressOld'", CapacityProgress.class);
    target.progressNew = Utils.findRequiredViewAsType(source, R.id.capacity_new, "field 'progressNew'", CapacityProgress.class);
    target.imageArrow = Utils.findRequiredViewAsType(source, R.id.image_arrow, "field 'imageArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    CapacityListItem target = this.target;
    // After the first unbind the target is null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.progressOld = null;
    target.progressNew = null;
    target.imageArrow = null;
  }
}
