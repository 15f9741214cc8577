/*
 * Assigns the six row views of SearchUsersViewHolder by id from the item view, each cast to its
 * field type, and sets them back to null in unbind.
 */
package com.vallenix.android.moment.search.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.FollowButton;

import butterknife.internal.Utils;

public class SearchUsersViewHolder_ViewBinding implements Unbinder {
  private SearchUsersViewHolder target;

  public SearchUsersViewHolder_ViewBinding(SearchUsersViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing from the
    // layout or the view has another type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.postCount = Utils.findRequiredViewAsType(source, R.id.post_count, "field 'postCount'", TextView.class);
    target.followButton = Utils.findRequiredViewAsType(source, R.id.follow_button, "field 'followButton'", FollowButton.class);
    target.authListView = Utils.findRequiredViewAsType(source, R.id.auth_list_view, "field 'authListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchUsersViewHolder target = this.target;
    // The first unbind clears the target reference before the fields, so calling unbind again
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.vipIcon = null;
    target.name = null;
    target.postCount = null;
    target.followButton = null;
    target.authListView = null;
  }
}
