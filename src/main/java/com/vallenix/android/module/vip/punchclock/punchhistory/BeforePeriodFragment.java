/*
 * Lists the earlier-period punch tasks of one activity by giving the shared list base a
 * BeforePeriodViewModel for that activity id. The id travels in the fragment arguments and is read
 * in onCreate.
 */
package com.vallenix.android.module.vip.punchclock.punchhistory;

import android.os.Bundle;

import com.vallenix.android.module.vip.punchclock.data.PunchTask;

import unnamed.BeforePeriodViewModel;
import unnamed.PagingViewModel;

public class BeforePeriodFragment extends BasePeriodFragment {
    private int activityId;

    /**
     * Stores the activity id under the "activity_id" argument key, which onCreate reads back.
     */
    public static BeforePeriodFragment newInstance(int i) {
        BeforePeriodFragment beforePeriodFragment = new BeforePeriodFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("activity_id", i);
        beforePeriodFragment.setArguments(bundle);
        return beforePeriodFragment;
    }

    @Override
    PagingViewModel<PunchTask, Integer> createSource() {
        // Uses the id read in onCreate, which runs before onActivityCreated calls this method.
        return new BeforePeriodViewModel(this.activityId);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, activityId keeps its default of 0.
        if (getArguments() != null) {
            this.activityId = getArguments().getInt("activity_id");
        }
    }
}
