/*
 * Sets the price, slogan, sale info, buy button and recycler fields of VIPLectureBuyFragment from
 * ids in the fragment's view, and nulls them in unbind. Each lookup is required and typed, so a
 * missing or mismatched view throws during binding. The fragment's own code then reads these
 * fields, starting in onActivityCreated.
 */
package com.vallenix.android.module.vip_lecture.buy;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

public class VIPLectureBuyFragment_ViewBinding implements Unbinder {
  private VIPLectureBuyFragment target;

  public VIPLectureBuyFragment_ViewBinding(VIPLectureBuyFragment target, View source) {
    this.target = target;

    target.priceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceView'", TextView.class);
    target.promotionSloganView = Utils.findRequiredViewAsType(source, R.id.promotion_slogan, "field 'promotionSloganView'", TextView.class);
    target.saleInfoView = Utils.findRequiredViewAsType(source, R.id.sale_info, "field 'saleInfoView'", TextView.class);
    target.buyView = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buyView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VIPLectureBuyFragment target = this.target;
    // The target is cleared first, so calling unbind twice throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceView = null;
    target.promotionSloganView = null;
    target.saleInfoView = null;
    target.buyView = null;
    target.recyclerView = null;
  }
}
