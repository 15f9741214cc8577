/*
 * Shows the hot-topics list. onCreate titles the bar, attaches TopicHotFragment with the launch
 * intent's extras, and logs a fixed tracking event.
 */
package com.vallenix.android.moment.topic.hot;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;

import unnamed.EventTracker;

public class TopicHotActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_topic_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("热门话题");

        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and adding again would show two lists.
        if (savedInstanceState == null) {
            Fragment fragment = new TopicHotFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment, fragment.getClass().getName())
                    .commitAllowingStateLoss();
        }

        // Outside the null check, so the event is logged again whenever the activity is recreated.
        EventTracker.logEvent(30080008L);
    }
}
