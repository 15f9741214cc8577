/*
 * Binds the banner's header view and its four filter items by id, routes each item's clicks to the
 * matching ZhaokaoBannerView handler, and unbind undoes both steps.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ZhaokaoBannerView_ViewBinding implements Unbinder {
    /**
     * The clickable views are kept here so unbind can detach their listeners after the target's
     * fields are cleared.
     */
    private ZhaokaoBannerView target;
    private View region;
    private View course;
    private View status;
    private View major;

    /**
     * findRequiredView throws when an id is absent from source, so a layout without any of these
     * views fails at bind time. Each click goes through DebouncingOnClickListener, which ignores
     * clicks that arrive before it re-enables itself on the main thread, so a quick double tap
     * runs the handler once.
     */
    public ZhaokaoBannerView_ViewBinding(final ZhaokaoBannerView target, View source) {
        this.target = target;

        target.filterHeader = Utils.findRequiredView(source, R.id.filter_header, "field 'filterHeader'");
        View view;
        view = Utils.findRequiredView(source, R.id.region, "field 'regionView' and method 'onRegionClick'");
        target.regionView = Utils.castView(view, R.id.region, "field 'regionView'", TextView.class);
        region = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRegionClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.course, "field 'courseView' and method 'onCourseClick'");
        target.courseView = Utils.castView(view, R.id.course, "field 'courseView'", TextView.class);
        course = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCourseClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.status, "field 'statusView' and method 'onStatusClick'");
        target.statusView = Utils.castView(view, R.id.status, "field 'statusView'", TextView.class);
        status = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStatusClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.major, "field 'majorView' and method 'onMajorClick'");
        target.majorView = Utils.castView(view, R.id.major, "field 'majorView'", TextView.class);
        major = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMajorClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        ZhaokaoBannerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.filterHeader = null;
        target.regionView = null;
        target.courseView = null;
        target.statusView = null;
        target.majorView = null;

        region.setOnClickListener(null);
        region = null;
        course.setOnClickListener(null);
        course = null;
        status.setOnClickListener(null);
        status = null;
        major.setOnClickListener(null);
        major = null;
    }
}
