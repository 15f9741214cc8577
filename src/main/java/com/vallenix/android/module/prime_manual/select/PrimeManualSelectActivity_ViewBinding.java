/*
 * Binds the select activity's back button, search bar and keypoint list to views found by required
 * lookups in the source view, and clears them again in unbind.
 */
package com.vallenix.android.module.prime_manual.select;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.prime_manual.R;

import butterknife.internal.Utils;

public class PrimeManualSelectActivity_ViewBinding implements Unbinder {
  private PrimeManualSelectActivity target;

  public PrimeManualSelectActivity_ViewBinding(PrimeManualSelectActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", TextView.class);
    target.keyPointList = Utils.findRequiredViewAsType(source, R.id.key_point_list, "field 'keyPointList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PrimeManualSelectActivity target = this.target;
    // Guards against unbinding twice; the target is cleared right after, so a second call always
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.searchBar = null;
    target.keyPointList = null;
  }
}
