/*
 * Binds ExpandableTextView's single contentView field in ButterKnife's binder form. The
 * constructor looks the view up by id and casts it, and unbind clears it, throwing if called
 * twice.
 */
package com.vallenix.android.module.video.mark.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class ExpandableTextView_ViewBinding implements Unbinder {
  private ExpandableTextView target;

  public ExpandableTextView_ViewBinding(ExpandableTextView target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpandableTextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
  }
}
