/*
 * Binds the list view of a SearchTopicFragment to its field by view id, failing if it is missing;
 * unbind clears the field.
 */
package com.vallenix.android.moment.search.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class SearchTopicFragment_ViewBinding implements Unbinder {
  private SearchTopicFragment target;

  public SearchTopicFragment_ViewBinding(SearchTopicFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchTopicFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
