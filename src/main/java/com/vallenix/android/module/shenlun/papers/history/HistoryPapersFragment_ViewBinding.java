/*
 * Binds the fragment's recyclerView field to the list_view view, throwing if it is absent or not a
 * RecyclerView. unbind clears the field once; a second call finds the target already null and
 * returns.
 */
package com.vallenix.android.module.shenlun.papers.history;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class HistoryPapersFragment_ViewBinding implements Unbinder {
  private HistoryPapersFragment target;

  public HistoryPapersFragment_ViewBinding(HistoryPapersFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class
        );
  }

  @Override
  public void unbind() {
    HistoryPapersFragment target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.recyclerView = null;
  }

}
