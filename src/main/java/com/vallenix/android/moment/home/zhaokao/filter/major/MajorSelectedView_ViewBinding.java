/*
 * Binds the breadcrumb's title text and arrow to views found by id under the source view, both
 * required; unbind sets them back to null and throws if called a second time.
 */
package com.vallenix.android.moment.home.zhaokao.filter.major;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class MajorSelectedView_ViewBinding implements Unbinder {
  private MajorSelectedView target;

  public MajorSelectedView_ViewBinding(MajorSelectedView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    // The arrow is bound as a plain View, so any view type in the layout fits it.
    target.arrowView = Utils.findRequiredView(source, R.id.arrow, "field 'arrowView'");
  }

  @Override
  public void unbind() {
    MajorSelectedView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.arrowView = null;
  }
}
