/*
 * Fills PostTagSelectableGroup.selectableGroup from the view with id selectable_group and clears
 * it on unbind. findRequiredViewAsType fails if that view is missing or has another type. unbind
 * works once; a second call finds target null and throws IllegalStateException.
 */
package com.vallenix.android.moment.post.create;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.ui.selectable.SelectableGroup;

import butterknife.internal.Utils;

public class PostTagSelectableGroup_ViewBinding implements Unbinder {
  private PostTagSelectableGroup target;

  public PostTagSelectableGroup_ViewBinding(PostTagSelectableGroup target, View source) {
    this.target = target;

    target.selectableGroup = Utils.findRequiredViewAsType(source, R.id.selectable_group, "field 'selectableGroup'", SelectableGroup.class);
  }

  @Override
  public void unbind() {
    PostTagSelectableGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field is what makes a repeated unbind detectable.
    this.target = null;

    target.selectableGroup = null;
  }
}
