/*
 * Fills CalendarListFragment's list and hint fields from the fragment's root view by id and checks
 * their types, and unbind nulls both. The fragment calls ButterKnife.bind with its root view in
 * onCreateView.
 */
package com.vallenix.android.module.jingpinban.home.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class CalendarListFragment_ViewBinding implements Unbinder {
  private CalendarListFragment target;

  public CalendarListFragment_ViewBinding(CalendarListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarListFragment target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.hint = null;
  }
}
