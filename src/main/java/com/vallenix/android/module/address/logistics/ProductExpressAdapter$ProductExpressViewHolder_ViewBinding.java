/*
 * Connects the title, shipping type, shipping number, tracking list and toggle of a
 * ProductExpressAdapter.ProductExpressViewHolder to views found by id in the row, and releases
 * them on unbind.
 */
package com.vallenix.android.module.address.logistics;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.address.R;

import butterknife.internal.Utils;

public class ProductExpressAdapter$ProductExpressViewHolder_ViewBinding implements Unbinder {
   private ProductExpressAdapter.ProductExpressViewHolder target;

   /**
    * Each lookup throws if the id is absent from source or the view has another type, so the row
    * layout must define all five ids.
    */
   public ProductExpressAdapter$ProductExpressViewHolder_ViewBinding(ProductExpressAdapter.ProductExpressViewHolder target, View source) {
      this.target = target;
      target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      target.express = Utils.findRequiredViewAsType(source, R.id.express, "field 'express'", TextView.class);
      target.expressNumber = Utils.findRequiredViewAsType(source, R.id.express_number, "field 'expressNumber'", TextView.class);
      target.logisticsTracker = Utils.findRequiredViewAsType(source, R.id.express_tracker, "field 'logisticsTracker'", RecyclerView.class);
      target.toggle = Utils.findRequiredViewAsType(source, R.id.expend, "field 'toggle'", TextView.class);
   }

   public void unbind() {
      ProductExpressAdapter.ProductExpressViewHolder target = this.target;
      // A second unbind throws, because the first one cleared target.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.title = null;
         target.express = null;
         target.expressNumber = null;
         target.logisticsTracker = null;
         target.toggle = null;
      }
   }
}
