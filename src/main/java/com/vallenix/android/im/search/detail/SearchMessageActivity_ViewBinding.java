/*
 * Assigns SearchMessageActivity's search bar, cancel button and header text from the source view
 * by id, casting each to its expected type, and nulls all three on unbind. The target reference is
 * cleared first, so a second unbind throws IllegalStateException instead of running again.
 */
package com.vallenix.android.im.search.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;

import butterknife.internal.Utils;

public class SearchMessageActivity_ViewBinding implements Unbinder {
  private SearchMessageActivity target;

  public SearchMessageActivity_ViewBinding(SearchMessageActivity target, View source) {
    this.target = target;

    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.cancelSearch = Utils.findRequiredViewAsType(source, R.id.cancel_search, "field 'cancelSearch'", TextView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBar = null;
    target.cancelSearch = null;
    target.headerText = null;
  }
}
