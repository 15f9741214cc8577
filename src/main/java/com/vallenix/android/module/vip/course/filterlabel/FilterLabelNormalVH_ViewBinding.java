/*
 * Looks up the label text and its container by id in the given cell view for FilterLabelNormalVH.
 * On unbind it clears both references, which it allows only once.
 */
package com.vallenix.android.module.vip.course.filterlabel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class FilterLabelNormalVH_ViewBinding implements Unbinder {
  private FilterLabelNormalVH target;

  public FilterLabelNormalVH_ViewBinding(FilterLabelNormalVH target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.titleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
  }

  @Override
  public void unbind() {
    FilterLabelNormalVH target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.titleContainer = null;
  }
}
