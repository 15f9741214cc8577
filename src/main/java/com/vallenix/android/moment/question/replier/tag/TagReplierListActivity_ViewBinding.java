/*
 * Assigns the activity's title bar and pull-to-refresh container from the source view, and fails
 * if either id is absent. unbind nulls both fields and clears the target reference, so calling it
 * a second time throws.
 */
package com.vallenix.android.moment.question.replier.tag;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class TagReplierListActivity_ViewBinding implements Unbinder {
  private TagReplierListActivity target;

  public TagReplierListActivity_ViewBinding(TagReplierListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
  }

  @Override
  public void unbind() {
    TagReplierListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ptrFrameLayout = null;
  }
}
