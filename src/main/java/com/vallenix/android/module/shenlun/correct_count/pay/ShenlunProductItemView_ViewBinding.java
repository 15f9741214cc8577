/*
 * Binds the five widgets of ShenlunProductItemView by id. Each lookup is required, so a missing id
 * or wrong view type makes construction fail. unbind clears the target and then all five fields; a
 * second call throws IllegalStateException.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class ShenlunProductItemView_ViewBinding implements Unbinder {
  private ShenlunProductItemView target;

  public ShenlunProductItemView_ViewBinding(ShenlunProductItemView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceView'", TextView.class);
    target.minusView = Utils.findRequiredViewAsType(source, R.id.minus, "field 'minusView'", ImageView.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.count, "field 'countView'", TextView.class);
    target.addView = Utils.findRequiredViewAsType(source, R.id.add, "field 'addView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShenlunProductItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.priceView = null;
    target.minusView = null;
    target.countView = null;
    target.addView = null;
  }
}
