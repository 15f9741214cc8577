/*
 * Binds the item holder's three TextViews by id from the row root. findRequiredViewAsType throws
 * if a view is missing or has the wrong type, and the quoted field name is used in that message.
 */
package com.vallenix.android.business.sales_view.group.subpage.calendar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class CalendarListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CalendarListAdapter.ItemViewHolder holder;

  public CalendarListAdapter$ItemViewHolder_ViewBinding(CalendarListAdapter.ItemViewHolder target,
      View root) {
    this.holder = target;

    // The field named data is bound to the date view.
    target.data = Utils.findRequiredViewAsType(root, R.id.date, "field 'data'", TextView.class);
    target.name = Utils.findRequiredViewAsType(root, R.id.name, "field 'name'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(root, R.id.progress, "field 'progress'", TextView.class);
  }

  /**
   * Nothing is released here; the bound fields and the holder reference stay as they are.
   */
  public void unbind() {
  }
}
