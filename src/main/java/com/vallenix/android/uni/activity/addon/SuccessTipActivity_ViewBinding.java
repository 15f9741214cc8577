/*
 * Binds SuccessTipActivity's title bar and description text view by id from the source view for
 * ButterKnife, and sets both to null on unbind.
 */
package com.vallenix.android.uni.activity.addon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class SuccessTipActivity_ViewBinding implements Unbinder {
  private SuccessTipActivity target;

  @UiThread
  public SuccessTipActivity_ViewBinding(SuccessTipActivity target, View source) {
    this.target = target;

    // The view with id title_bar must be a TitleBar and text_desc must be a TextView, or the
    // required lookups fail.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'descView'", TextView.class);
  }

  @Override
  public void unbind() {
    SuccessTipActivity target = this.target;
    // Clearing the target before the fields makes a repeated unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.descView = null;
  }
}
