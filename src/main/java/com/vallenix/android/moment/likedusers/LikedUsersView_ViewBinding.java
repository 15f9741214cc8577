/*
 * Assigns the RecyclerView and the count TextView of a LikedUsersView from a source view by id. It
 * throws if either view is absent or has the wrong type, and it sets both fields back to null on
 * unbind.
 */
package com.vallenix.android.moment.likedusers;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class LikedUsersView_ViewBinding implements Unbinder {
  private LikedUsersView target;

  public LikedUsersView_ViewBinding(LikedUsersView target, View source) {
    this.target = target;

    target.users = Utils.findRequiredViewAsType(source, R.id.users, "field 'users'", RecyclerView.class);
    target.likeCountView = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likeCountView'", TextView.class);
  }

  @Override
  public void unbind() {
    LikedUsersView target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.users = null;
    target.likeCountView = null;
  }
}
