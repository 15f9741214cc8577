/*
 * Closes the course-set guide overlay on tap: it removes the overlay view from the home root
 * container and broadcasts that the home tab mask can be removed.
 */
package com.vallenix.android.uni.activity.portal;

import android.view.View;

final class CourseSetGuideCloseListener implements View.OnClickListener {
    private UniHomeActivity activity;
    private View view;

    CourseSetGuideCloseListener(UniHomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        activity.rootContainer.removeView(this.view);
        activity.getContextDelegate().sendLocalBroadcast("home.tab.mask.remove");
    }
}
