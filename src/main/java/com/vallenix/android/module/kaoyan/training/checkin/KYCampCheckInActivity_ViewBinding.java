/*
 * Butter Knife binding for KYCampCheckInActivity. The constructor finds the recycler view and
 * title bar in the source view and assigns them to the activity's fields, failing if either is
 * missing or has the wrong type. unbind clears both fields and can be called only once.
 */
package com.vallenix.android.module.kaoyan.training.checkin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.training.R;

import butterknife.internal.Utils;

public class KYCampCheckInActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private KYCampCheckInActivity target;

  public KYCampCheckInActivity_ViewBinding(KYCampCheckInActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    KYCampCheckInActivity target = this.target;
    // A second unbind throws, because the target reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
  }
}
