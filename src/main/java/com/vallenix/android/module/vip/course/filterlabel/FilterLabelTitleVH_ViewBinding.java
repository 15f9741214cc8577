/*
 * Looks up the title and more text views by id in the given row view for FilterLabelTitleVH.
 * unbind nulls both and refuses a second call by throwing.
 */
package com.vallenix.android.module.vip.course.filterlabel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class FilterLabelTitleVH_ViewBinding implements Unbinder {
  private FilterLabelTitleVH target;

  public FilterLabelTitleVH_ViewBinding(FilterLabelTitleVH target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Both views must exist as TextView, or the lookup throws with the field name in its message.
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterLabelTitleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.more = null;
  }
}
