/*
 * Binds ShippingAddressActivity's views in Butter Knife style. The constructor looks up each
 * required view in source, assigns the four TextView fields and attaches debouncing listeners.
 * Those listeners route address, submit and both paper-type views to the activity's handlers.
 * unbind nulls the target fields once; a second call throws IllegalStateException.
 */
package com.vallenix.android.module.kaoyan.groupbuy.address;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.groupbuy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShippingAddressActivity_ViewBinding implements Unbinder {
  private ShippingAddressActivity target;

  /**
   * These hold the views that received click listeners.
   */
  private View addressClickView;
  private View submitView;
  private View paperTypeView;
  private View paperTypeKeyView;


  public ShippingAddressActivity_ViewBinding(final ShippingAddressActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredView fails with this description when the id is absent from the
    // layout.
    View addressAddressView = Utils.findRequiredView(source, R.id.address, "field 'addressView' and method 'onClickAddress'");
    target.addressView = Utils.castView(addressAddressView, R.id.address, "field 'addressView'", TextView.class);
    addressClickView = addressAddressView;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens the address list
    // only once.
    addressAddressView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickAddress();
      }
    });
    target.selectShippingAddressView = Utils.findRequiredViewAsType(source, R.id.selectShippingAddress, "field 'selectShippingAddressView'", TextView.class);
    View subView = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClickSubmit'");
    target.submit = Utils.castView(subView, R.id.submit, "field 'submit'", TextView.class);
    submitView = subView;
    subView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSubmit();
      }
    });

    View testPagerTypeView = Utils.findRequiredView(source, R.id.testPagerType, "field 'testPagerType' and method 'onClickPaperType'");
    target.testPagerType = Utils.castView(testPagerTypeView, R.id.testPagerType, "field 'testPagerType'", TextView.class);
    paperTypeView = testPagerTypeView;
    testPagerTypeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPaperType();
      }
    });
    // testPagerTypeKey has no field, only a click binding, and shares onClickPaperType with
    // testPagerType.
    View testPagerTypeKeyView = Utils.findRequiredView(source, R.id.testPagerTypeKey, "method 'onClickPaperType'");
    paperTypeKeyView = testPagerTypeKeyView;
    testPagerTypeKeyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPaperType();
      }
    });
  }

  @Override
  public void unbind() {
    ShippingAddressActivity target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressView = null;
    target.selectShippingAddressView = null;
    target.submit = null;
    target.testPagerType = null;
  }
}
