/*
 * Binds the three TextViews of ShenlunCorrectCountActivity from a source view and clears them
 * later. Each lookup is required, so a missing id or wrong view type makes construction fail.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.vallenix.android.module.shenlun.correct_count;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class ShenlunCorrectCountActivity_ViewBinding implements Unbinder {
  private ShenlunCorrectCountActivity target;

  public ShenlunCorrectCountActivity_ViewBinding(ShenlunCorrectCountActivity target,
      View source) {
    this.target = target;

    target.singleCorrectCountView = Utils.findRequiredViewAsType(source, R.id.single_correct_count_view, "field 'singleCorrectCountView'", TextView.class);
    target.paperCorrectCountView = Utils.findRequiredViewAsType(source, R.id.paper_correct_count_view, "field 'paperCorrectCountView'", TextView.class);
    target.buyView = Utils.findRequiredViewAsType(source, R.id.buy_view, "field 'buyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShenlunCorrectCountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any repeat call hit the exception above.
    this.target = null;

    target.singleCorrectCountView = null;
    target.paperCorrectCountView = null;
    target.buyView = null;
  }
}
