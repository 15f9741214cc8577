/*
 * Assigns SearchSummaryActivity's search bar, cancel button and result list from the source view
 * by id, casting each to its expected type, and nulls all three on unbind. The target reference is
 * cleared first, so calling unbind a second time throws IllegalStateException.
 */
package com.vallenix.android.im.search.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;

import butterknife.internal.Utils;

public class SearchSummaryActivity_ViewBinding implements Unbinder {
  private SearchSummaryActivity target;

  public SearchSummaryActivity_ViewBinding(SearchSummaryActivity target, View source) {
    this.target = target;

    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.cancelSearch = Utils.findRequiredViewAsType(source, R.id.cancel_search, "field 'cancelSearch'", TextView.class);
    target.searchResultList = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResultList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchSummaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBar = null;
    target.cancelSearch = null;
    target.searchResultList = null;
  }
}
