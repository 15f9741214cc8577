/*
 * Binds the four view fields of AllOptionsPreviewDialog from a source view by id, and clears them
 * again on unbind. Each lookup is required, so an absent id fails at bind time with the quoted
 * field name in its message.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.english.exercise.R;

import butterknife.internal.Utils;

public class AllOptionsPreviewDialog_ViewBinding implements Unbinder {
  private AllOptionsPreviewDialog target;

  @UiThread
  public AllOptionsPreviewDialog_ViewBinding(AllOptionsPreviewDialog target, View source) {
    this.target = target;

    target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
    target.contentView = Utils.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.collapseView = Utils.findRequiredView(source, R.id.collapse_view, "field 'collapseView'");
    // The RecyclerView lookup also checks the view's type, so a view of another class under this
    // id fails here instead of at a later cast.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllOptionsPreviewDialog target = this.target;
    // target doubles as the "still bound" flag: it is nulled below, so a second unbind call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskView = null;
    target.contentView = null;
    target.collapseView = null;
    target.recyclerView = null;
  }
}
