/*
 * Binds PKHistoryActivity's two view fields: the constructor finds each by id in source, failing
 * if it is missing or of the wrong type, and unbind nulls them and drops the target.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class PKHistoryActivity_ViewBinding implements Unbinder {
  private PKHistoryActivity target;

  public PKHistoryActivity_ViewBinding(PKHistoryActivity target, View source) {
    this.target = target;

    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  public void unbind() {
    PKHistoryActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.listView = null;
  }
}
