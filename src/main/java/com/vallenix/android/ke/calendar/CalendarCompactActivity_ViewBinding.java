/*
 * Connects CalendarCompactActivity to its layout. The constructor finds the month title, calendar,
 * list and empty view by ID and stores them in the activity's fields. It then attaches debouncing
 * click listeners that call onClickPreMonth and onClickNextMonth from the two month arrows. unbind
 * clears all of this and can succeed only once.
 */
package com.vallenix.android.ke.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;
import com.haibin.calendarview.CalendarView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalendarCompactActivity_ViewBinding implements Unbinder {
    private CalendarCompactActivity target;

    private View preMonthView;
    private View nextMonthView;

    public CalendarCompactActivity_ViewBinding(CalendarCompactActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception if source lacks the ID, and the quoted text names
        // the field or method in that error.
        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tvMonth, "field 'tvMonth'", TextView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.detailEmptyView = Utils.findRequiredView(source, R.id.detailEmptyView, "field 'detailEmptyView'");
        view = Utils.findRequiredView(source, R.id.preMonth, "method 'onClickPreMonth'");
        preMonthView = view;
        // The debouncing listener drops taps that arrive too close together, so a quick double tap
        // on an arrow moves one month.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPreMonth();
            }
        });
        view = Utils.findRequiredView(source, R.id.nextMonth, "method 'onClickNextMonth'");
        nextMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickNextMonth();
            }
        });
    }

    public void unbind() {
        CalendarCompactActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvMonth = null;
        target.calendarView = null;
        target.recyclerView = null;
        target.detailEmptyView = null;
        // Removing the listeners drops their references to the activity together with the views.
        preMonthView.setOnClickListener(null);
        preMonthView = null;
        nextMonthView.setOnClickListener(null);
        nextMonthView = null;
    }
}
