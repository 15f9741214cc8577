/*
 * Finds the activity's recycler view and title bar in the inflated layout, then nulls them on
 * unbind. Because the target is cleared on the first unbind, a second unbind throws.
 */
package com.vallenix.android.module.kaoyan.training.summary;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.training.R;

import butterknife.internal.Utils;

public class KYCampSummaryActivity_ViewBinding implements Unbinder {
  private KYCampSummaryActivity target;

  public KYCampSummaryActivity_ViewBinding(KYCampSummaryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the layout lacks this id or the view has
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    KYCampSummaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
  }
}
