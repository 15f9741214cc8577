/*
 * Lists the current-period punch tasks of one activity by giving the shared list base a
 * CurrentPeriodViewModel for that activity id. The id is passed through the fragment arguments and
 * restored in onCreate.
 */
package com.vallenix.android.module.vip.punchclock.punchhistory;

import android.os.Bundle;

import com.vallenix.android.module.vip.punchclock.data.PunchTask;

import unnamed.CurrentPeriodViewModel;
import unnamed.PagingViewModel;

public class CurrentPeriodFragment extends BasePeriodFragment {
    private int activityId;

    /**
     * Puts the activity id under "activity_id", the same key that onCreate reads.
     */
    public static CurrentPeriodFragment newInstance(int i) {
        CurrentPeriodFragment currentPeriodFragment = new CurrentPeriodFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("activity_id", i);
        currentPeriodFragment.setArguments(bundle);
        return currentPeriodFragment;
    }

    @Override
    PagingViewModel<PunchTask, Integer> createSource() {
        // Reads activityId set in onCreate, since the base class asks for the source only in
        // onActivityCreated.
        return new CurrentPeriodViewModel(this.activityId);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the fragment has no arguments, the id stays 0.
        if (getArguments() != null) {
            this.activityId = getArguments().getInt("activity_id");
        }
    }
}
