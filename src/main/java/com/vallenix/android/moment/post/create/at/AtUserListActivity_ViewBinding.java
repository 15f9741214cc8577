/*
 * Finds the search bar, the pull-to-refresh frame and the RecyclerView of AtUserListActivity by id
 * and assigns them to its fields. Each lookup fails if the view is absent or of another type.
 * unbind drops all three references and throws if the bindings were already cleared.
 */
package com.vallenix.android.moment.post.create.at;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class AtUserListActivity_ViewBinding implements Unbinder {
  private AtUserListActivity target;

  public AtUserListActivity_ViewBinding(AtUserListActivity target, View source) {
    this.target = target;

    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AtUserListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets the null check catch a repeated unbind.
    this.target = null;

    target.searchBar = null;
    target.ptrFrameLayout = null;
    target.listView = null;
  }
}
