/*
 * Connects KYYYCampAddressActivity to its layout. The constructor finds the required views in
 * source, stores addressView and productView on the activity, and attaches debouncing click
 * listeners that call onClickAddress and onClickSubmit. unbind clears the stored fields and throws
 * if bindings were already cleared.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.training.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class KYYYCampAddressActivity_ViewBinding implements Unbinder {
  private KYYYCampAddressActivity target;

  private View addressClickView;
  private View submitView;

  public KYYYCampAddressActivity_ViewBinding(final KYYYCampAddressActivity target, View source) {
    this.target = target;

    View view;
    // R.id.address is used both as the addressView field and as the click target; findRequiredView
    // throws with this description if the id is missing.
    view = Utils.findRequiredView(source, R.id.address, "field 'addressView' and method 'onClickAddress'");
    target.addressView = Utils.castView(view, R.id.address, "field 'addressView'", ViewGroup.class);
    addressClickView = view;
    addressClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAddress();
      }
    });
    target.productView = Utils.findRequiredViewAsType(source, R.id.good_type, "field 'productView'", TextView.class);
    // The submit view is only used for its click listener and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClickSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    KYYYCampAddressActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressView = null;
    target.productView = null;
  }
}
