/*
 * Hosts the exam-experience topic list. onCreate titles the bar, then initFragment attaches one
 * ExamExperienceFragment to the content container, asks it to load topics and tracks a page view
 * tagged with the routed source. The fragment is first looked up by its class-name tag, so a
 * fragment the system restored is reused rather than added a second time.
 */
package com.vallenix.android.moment.topic.examexperience;

import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EventPropertyBuilder;

public class ExamExperienceActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @RequestParam
    private String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("备考经验");
        initFragment();
    }

    private void initFragment() {
        // The tag matches the one passed to add() below; without this lookup, recreating the
        // activity would stack a second fragment over the restored one.
        ExamExperienceFragment fragment = (ExamExperienceFragment) getSupportFragmentManager()
                .findFragmentByTag(ExamExperienceFragment.class.getName());
        if (fragment == null) {
            fragment = new ExamExperienceFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment, fragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
        // Runs for both a new and a reused fragment, so topics load on every creation of the
        // activity.
        fragment.loadTopic();
        EventPropertyBuilder.obtain()
                .put("current_page", source)
                .track("fb_experience_detail");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_topic_activity;
    }
}
