/*
 * Screen that lists replayed lectures: it reuses the base list activity, sets the title bar text
 * from the replay lecture string resource, and hosts a ReplayWeeklyInterviewsFragment as its
 * content.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseListActivity;
import com.vallenix.android.uni.fragment.base.BaseFragment;

public class ReplayLectureListActivity extends BaseListActivity {

    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitle(getString(R.string.interview_training_replay_lecture_title));
    }

    @Override
    protected final BaseFragment createFragment() {
        return new ReplayWeeklyInterviewsFragment();
    }
}
