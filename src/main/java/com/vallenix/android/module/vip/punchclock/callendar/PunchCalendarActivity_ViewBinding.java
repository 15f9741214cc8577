/*
 * Connects PunchCalendarActivity's view fields and click handlers to its layout. Five display
 * views are bound by type. today_sign is both stored in the activity and given a click listener,
 * while preMonth, nextMonth and go_my_awards only get listeners. The binding keeps its own
 * references to the four clickable views, so unbind can remove their listeners after it has nulled
 * the activity's fields. A second unbind throws IllegalStateException.
 */
package com.vallenix.android.module.vip.punchclock.callendar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;
import com.haibin.calendarview.CalendarView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PunchCalendarActivity_ViewBinding implements Unbinder {
    private PunchCalendarActivity target;

    /**
     * Held here as well as on the target because unbind nulls target.todaySign before it removes
     * this view's listener.
     */
    private View todaySign;

    private View preMonth;

    private View nextMonth;

    private View goMyAwards;

    public PunchCalendarActivity_ViewBinding(PunchCalendarActivity target, View source) {
        this.target = target;

        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tvMonth, "field 'tvMonth'", TextView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
        target.continuePunch = Utils.findRequiredViewAsType(source, R.id.continue_punch, "field 'continuePunch'", TextView.class);
        target.totalPunch = Utils.findRequiredViewAsType(source, R.id.total_punch, "field 'totalPunch'", TextView.class);
        target.monthPunch = Utils.findRequiredViewAsType(source, R.id.month_punch, "field 'monthPunch'", TextView.class);
        // One view serves both as a field and as a click target, so the error text names both.
        todaySign = target.todaySign = Utils.findRequiredView(source, R.id.today_sign, "field 'todaySign' and method 'onTodaySignClicked'");
        // Each click is forwarded through a DebouncingOnClickListener, which ignores further
        // clicks that arrive before it re-enables.
        DebouncingOnClickListener todaySignListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTodaySignClicked(view);
            }
        };
        todaySign.setOnClickListener(todaySignListener);
        // onClickPreMonth takes no view, so the listener does not pass the clicked view on.
        preMonth = Utils.findRequiredView(source, R.id.preMonth, "method 'onClickPreMonth'");
        preMonth.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickPreMonth();
            }
        });
        nextMonth = Utils.findRequiredView(source, R.id.nextMonth, "method 'onClickNextMonth'");
        nextMonth.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickNextMonth();
            }
        });
        goMyAwards = Utils.findRequiredView(source, R.id.go_my_awards, "method 'onGoMyAwardsClicked'");
        goMyAwards.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGoMyAwardsClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        PunchCalendarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMonth = null;
        target.calendarView = null;
        target.continuePunch = null;
        target.totalPunch = null;
        target.monthPunch = null;
        target.todaySign = null;

        // Removing each listener drops the anonymous classes that capture target, so the views no
        // longer point back to the activity.
        todaySign.setOnClickListener(null);
        todaySign = null;
        preMonth.setOnClickListener(null);
        preMonth = null;
        nextMonth.setOnClickListener(null);
        nextMonth = null;
        goMyAwards.setOnClickListener(null);
        goMyAwards = null;
    }
}
