/*
 * Attaches a calendar task row's date, name and progress text views to the ItemViewHolder's fields
 * by id, and unbind nulls them again. It runs when the ItemViewHolder constructor calls
 * ButterKnife.bind.
 */
package com.vallenix.android.module.jingpinban.home.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class CalendarListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CalendarListAdapter.ItemViewHolder target;

  public CalendarListAdapter$ItemViewHolder_ViewBinding(CalendarListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The view with id date goes into the field named data, as that field is declared in the
    // holder.
    target.data = Utils.findRequiredViewAsType(source, R.id.date, "field 'data'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.data = null;
    target.name = null;
    target.progress = null;
  }
}
