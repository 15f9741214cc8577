/*
 * Connects the filter bar's layout to its fields and click handlers: it stores the course text,
 * arrow image and status text views, and routes clicks on the course and status views to the
 * matching handlers. Both click listeners are debouncing listeners, so rapid repeat taps do not
 * start the handler twice. Unbind clears the three view fields and throws if called again.
 */
package com.vallenix.android.module.jingpinban.tasks.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TaskFilterView_ViewBinding implements Unbinder {
    private TaskFilterView target;

    private View courseClickView;
    private View statusClickView;

    public TaskFilterView_ViewBinding(final TaskFilterView target, View source) {
        this.target = target;

        // One required lookup serves both the field and the click method, which is why the error
        // message names both.
        View courseView = Utils.findRequiredView(source, R.id.course, "field 'courseView' and method 'onCourseClick'");
        // Casting separately lets a wrong view type report the field name, while the untyped view
        // is kept for the listener.
        target.courseView = Utils.castView(courseView, R.id.course, "field 'courseView'", TextView.class);
        this.courseClickView = courseView;
        // The debouncing listener ignores clicks that arrive before it re-enables itself, so a
        // double tap opens the course dialog only once.
        courseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCourseClick();
            }
        });
        target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowView'", ImageView.class);
        View finishStatusView = Utils.findRequiredView(source, R.id.finish_status, "field 'finishStatusView' and method 'onStatusClick'");
        target.finishStatusView = Utils.castView(finishStatusView, R.id.finish_status, "field 'finishStatusView'", TextView.class);
        this.statusClickView = finishStatusView;
        // The status toggle is debounced too, so one quick double tap flips the status once rather
        // than twice.
        finishStatusView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStatusClick();
            }
        });
    }

    @Override
    public void unbind() {
        TaskFilterView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.courseView = null;
        target.arrowView = null;
        target.finishStatusView = null;
    }
}
