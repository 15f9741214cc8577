/*
 * Assigns SearchBar's edit text and delete icon from the source view by id and nulls them again on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.vallenix.android.im.search.common;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.vallenix.android.im.R;

import butterknife.internal.Utils;

public class SearchBar_ViewBinding implements Unbinder {
  private SearchBar target;

  public SearchBar_ViewBinding(SearchBar target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.search_bar_edit_text, "field 'editText'", EditText.class);
    target.deleteIcon = Utils.findRequiredView(source, R.id.search_bar_delete_icon, "field 'deleteIcon'");
  }

  @Override
  public void unbind() {
    SearchBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the null check above.
    this.target = null;

    target.editText = null;
    target.deleteIcon = null;
  }
}
