/*
 * Looks up the eight view fields of BaseDownloadFragment in an inflated layout and clears them on
 * unbind. Each lookup is required, so a layout missing one of the ids, or holding a view of
 * another type there, fails at bind time with the quoted field name in the error.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class BaseDownloadFragment_ViewBinding implements Unbinder {
  private BaseDownloadFragment target;

  public BaseDownloadFragment_ViewBinding(BaseDownloadFragment target, View source) {
    this.target = target;

    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.downloadContainer = Utils.findRequiredViewAsType(source, R.id.download_container, "field 'downloadContainer'", ViewGroup.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
    target.editBar = Utils.findRequiredViewAsType(source, R.id.edit_delete_bar, "field 'editBar'", ViewGroup.class);
    target.spaceContainer = Utils.findRequiredViewAsType(source, R.id.space_container, "field 'spaceContainer'", ViewGroup.class);
    target.spaceView = Utils.findRequiredViewAsType(source, R.id.space_view, "field 'spaceView'", TextView.class);
    target.editSelectView = Utils.findRequiredViewAsType(source, R.id.edit_delete_select, "field 'editSelectView'", TextView.class);
    target.editDeleteView = Utils.findRequiredViewAsType(source, R.id.edit_delete_btn, "field 'editDeleteView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseDownloadFragment target = this.target;
    // A second unbind throws, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the fragment is dropped first, then each bound field is nulled so the
    // fragment no longer holds the old views.
    this.target = null;

    target.mainContainer = null;
    target.downloadContainer = null;
    target.listView = null;
    target.editBar = null;
    target.spaceContainer = null;
    target.spaceView = null;
    target.editSelectView = null;
    target.editDeleteView = null;
  }
}
