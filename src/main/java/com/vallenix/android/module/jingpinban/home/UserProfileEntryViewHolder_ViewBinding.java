/*
 * Fills a UserProfileEntryViewHolder's title, subtitle and detail icon from the row view by id,
 * checking each type, and unbind clears them. A missing id fails in the constructor, and a second
 * unbind throws.
 */
package com.vallenix.android.module.jingpinban.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class UserProfileEntryViewHolder_ViewBinding implements Unbinder {
  private UserProfileEntryViewHolder target;

  public UserProfileEntryViewHolder_ViewBinding(UserProfileEntryViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.detailEntry = Utils.findRequiredViewAsType(source, R.id.detail_entry, "field 'detailEntry'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileEntryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.detailEntry = null;
  }
}
