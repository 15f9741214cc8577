/*
 * Binds a NewsSummaryActivity to its layout by storing the pager, the page indicator and the
 * go_exercise view in the activity's fields. It routes clicks on go_exercise to onViewClicked
 * through a debouncing listener. unbind only clears the stored target reference.
 */
package com.vallenix.android.module.vip.punchclock.newsummary;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewsSummaryActivity_ViewBinding implements Unbinder {
    private NewsSummaryActivity target;
    /**
     * Keeps the go_exercise view whose listener was set in the constructor.
     */
    private View goExerciseView;

    public NewsSummaryActivity_ViewBinding(final NewsSummaryActivity newsSummaryActivity, View view) {
        this.target = newsSummaryActivity;
        newsSummaryActivity.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", FbViewPager.class);
        newsSummaryActivity.indicator = Utils.findRequiredViewAsType(view, R.id.indicator, "field 'indicator'", ViewPagerIndicator.class);
        // The same go_exercise view both fills the goExercise field, whose visibility the activity
        // toggles, and receives the click handler.
        View goExercise = Utils.findRequiredView(view, R.id.go_exercise, "field 'goExercise' and method 'onViewClicked'");
        newsSummaryActivity.goExercise = goExercise;
        this.goExerciseView = goExercise;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not start two
        // detail requests.
        goExercise.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                newsSummaryActivity.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NewsSummaryActivity target = this.target;
        // Calling unbind twice throws, since target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
