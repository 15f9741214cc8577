/*
 * Binds ErrorTipActivity's description and title text views by id from the source view, and sets
 * both to null on unbind.
 */
package com.vallenix.android.uni.activity.addon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class ErrorTipActivity_ViewBinding implements Unbinder {
  private ErrorTipActivity target;

  @UiThread
  public ErrorTipActivity_ViewBinding(ErrorTipActivity target, View source) {
    this.target = target;

    // Both lookups are required, so the layout must hold text_desc and text_title as TextViews.
    target.descView = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'descView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    ErrorTipActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descView = null;
    target.titleView = null;
  }
}
