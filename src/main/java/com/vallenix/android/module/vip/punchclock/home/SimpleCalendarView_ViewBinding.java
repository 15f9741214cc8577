/*
 * Binds a SimpleCalendarView to its layout by looking up the calendar list and the current-month
 * label by id and storing them in the view's fields. It also wires the go_calendar view to the
 * view's onGoCalendar method. unbind only drops the reference to the target view.
 */
package com.vallenix.android.module.vip.punchclock.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SimpleCalendarView_ViewBinding implements Unbinder {
    private SimpleCalendarView target;
    /**
     * Holds the go_calendar view found in the constructor, whose click listener calls
     * onGoCalendar.
     */
    private View goCalendarView;

    public SimpleCalendarView_ViewBinding(final SimpleCalendarView simpleCalendarView, View view) {
        this.target = simpleCalendarView;
        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // a layout change shows up when binding.
        simpleCalendarView.calendarList = Utils.findRequiredViewAsType(view, R.id.calendar_list, "field 'calendarList'", RecyclerView.class);
        simpleCalendarView.curMonth = Utils.findRequiredViewAsType(view, R.id.cur_month, "field 'curMonth'", TextView.class);
        View goCalendar = Utils.findRequiredView(view, R.id.go_calendar, "method 'onGoCalendar'");
        this.goCalendarView = goCalendar;
        // The debouncing listener passes the clicked view on to onGoCalendar and drops rapid
        // repeat clicks.
        goCalendar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                simpleCalendarView.onGoCalendar(view2);
            }
        });
    }

    @Override
    public void unbind() {
        SimpleCalendarView target = this.target;
        // A second unbind call throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
