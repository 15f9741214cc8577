/*
 * Connects a product row's order, content and type text views to its holder and releases them on
 * unbind.
 */
package com.vallenix.android.module.jingpinban.reservation.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class ProductListAdapter$ProductViewHolder_ViewBinding implements Unbinder {
  private ProductListAdapter.ProductViewHolder target;

  /**
   * Each lookup by id fails at once if the row layout lacks that view or holds a view of another
   * type.
   */
  public ProductListAdapter$ProductViewHolder_ViewBinding(ProductListAdapter.ProductViewHolder target,
      View source) {
    this.target = target;

    target.order = Utils.findRequiredViewAsType(source, R.id.order, "field 'order'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clears the target before it nulls the fields, so a repeated unbind throws "Bindings already
    // cleared.".
    ProductListAdapter.ProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.order = null;
    target.content = null;
    target.type = null;
  }
}
