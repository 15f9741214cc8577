/*
 * ButterKnife binding that assigns the list view field on construction and clears it on unbind;
 * findRequiredViewAsType fails if the id is missing or is not a RecyclerView.
 */
package com.vallenix.android.moment.topic.rank;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class HotSearchRankActivity_ViewBinding implements Unbinder {
  private HotSearchRankActivity target;

  public HotSearchRankActivity_ViewBinding(HotSearchRankActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HotSearchRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
