/*
 * Fills a CalendarViewHolder's four views from its item layout and clears them again on unbind.
 * unbind may run only once; a second call throws IllegalStateException.
 */
package com.vallenix.android.module.vip.punchclock.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class SimpleCalendarView$CalendarViewHolder_ViewBinding implements Unbinder {
  private SimpleCalendarView.CalendarViewHolder target;

  public SimpleCalendarView$CalendarViewHolder_ViewBinding(SimpleCalendarView.CalendarViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the item view, naming the field in the message.
    target.weekView = Utils.findRequiredViewAsType(source, R.id.week, "field 'weekView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.dot = Utils.findRequiredView(source, R.id.dot, "field 'dot'");
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
  }

  @Override
  public void unbind() {
    SimpleCalendarView.CalendarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weekView = null;
    target.dateView = null;
    target.dot = null;
    target.bg = null;
  }
}
