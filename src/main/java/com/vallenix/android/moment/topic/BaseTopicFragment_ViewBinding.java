/*
 * Assigns BaseTopicFragment's list container, RecyclerView and create-post container by id from
 * the root view. The two plain containers are looked up without a type cast. unbind nulls all
 * three and throws IllegalStateException if called a second time.
 */
package com.vallenix.android.moment.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class BaseTopicFragment_ViewBinding implements Unbinder {
  private BaseTopicFragment target;

  public BaseTopicFragment_ViewBinding(BaseTopicFragment target, View source) {
    this.target = target;

    target.listContainer = Utils.findRequiredView(source, R.id.list_container, "field 'listContainer'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.createPostContainer = Utils.findRequiredView(source, R.id.create_post_container, "field 'createPostContainer'");
  }

  @Override
  public void unbind() {
    BaseTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContainer = null;
    target.recyclerView = null;
    target.createPostContainer = null;
  }
}
