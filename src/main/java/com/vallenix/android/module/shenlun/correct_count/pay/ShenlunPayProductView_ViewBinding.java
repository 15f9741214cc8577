/*
 * Binds the contentContainer of ShenlunPayProductView as a required view. unbind nulls it once and
 * throws IllegalStateException if called again.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class ShenlunPayProductView_ViewBinding implements Unbinder {
  private ShenlunPayProductView target;

  public ShenlunPayProductView_ViewBinding(ShenlunPayProductView target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ShenlunPayProductView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
  }
}
