package com.vallenix.android.moment.topic.hot;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class TopicHotFragment_ViewBinding implements Unbinder {
  private TopicHotFragment target;

  public TopicHotFragment_ViewBinding(TopicHotFragment target, View source) {
    this.target = target;

    // Binding fails here if list_view is missing or not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicHotFragment target = this.target;
    // A second unbind throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
