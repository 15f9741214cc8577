/*
 * Hosts a topic detail page. onCreate observes the topic from an activity-scoped
 * TopicDetailDataSource, adds or reuses a TopicFragment, and logs entry events. fromType 1 selects
 * the 每日热点 event set, and any other value selects the 每日话题 set. When a post is created with
 * request code 1982, the stored topic name is logged as the published item. A new intent re-reads
 * the route fields and updates the same fragment.
 */
package com.vallenix.android.moment.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EventTracker;
import unnamed.EventPropertyBuilder;
import unnamed.TopicDetailDataSource;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class TopicActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * topicId, fromType and source are re-read from the new intent in onNewIntent.
     */
    @PathVariable
    private int topicId;
    @RequestParam
    private int fromType;

    /**
     * The latest value from the data source. Until it arrives it is null, and the publish event
     * then logs an empty name.
     */
    private Topic topic;

    @RequestParam
    private String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("话题详情");

        // Uses the same factory arguments and activity scope as TopicFragment.createViewModel, so
        // both get the same TopicDetailDataSource instance from the provider.
        ViewModelProviders.of(getSelf(), new TopicDetailDataSource.Factory(topicId, fromType))
                .get(TopicDetailDataSource.class)
                .getTopicData()
                .observe(this, this::setTopic);

        // updateArgs inside can run before the fragment's views exist. loadTopic then returns
        // early, and the fragment loads in its own onActivityCreated.
        loadFragment(topicId, fromType);

        if (fromType == 1) {
            EventTracker.logEvent(30030028);
            EventPropertyBuilder.obtain()
                    .put("current_page", source)
                    .put("top_search_title", "每日热点")
                    .track("fb_top_search");
        } else {
            EventTracker.logEvent(30080008);
            EventPropertyBuilder.obtain()
                    .put("current_page", source)
                    .put("top_search_title", "每日话题")
                    .track("fb_topics_detail");
        }
    }

    private void setTopic(Topic topic) {
        this.topic = topic;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1982 && resultCode == Activity.RESULT_OK) {
            String name = topic != null ? topic.getName() : "";
            if (fromType == 1) {
                EventPropertyBuilder.obtain()
                        .put("current_page", source)
                        .put("top_search_title", "每日热点")
                        .put("publish", name)
                        .track("fb_top_search");
            } else {
                EventPropertyBuilder.obtain()
                        .put("current_page", source)
                        .put("top_search_title", "每日话题")
                        .put("publish", name)
                        .track("fb_topics_detail");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that injectFromIntent and getIntent in loadFragment see the new
        // extras.
        setIntent(intent);

        Router.getInstance().injectFromIntent(this);
        loadFragment(topicId, fromType);
    }

    private void loadFragment(int topicId, int fromType) {

        // Looked up by class-name tag, so a fragment added earlier is reused rather than added
        // twice. commitAllowingStateLoss does not throw after state has been saved.
        TopicFragment fragment = (TopicFragment) getSupportFragmentManager().findFragmentByTag(TopicFragment.class.getName());
        if (fragment == null) {
            fragment = createFragment();

            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment, fragment.getClass().getName())
                    .commitAllowingStateLoss();
        }

        // With force false, an unchanged topicId leaves the fragment as it is, even if fromType
        // differs. For example, 5 then 5 does nothing.
        fragment.updateArgs(topicId, fromType, false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_topic_activity;
    }

    /**
     * Subclasses may return a TopicFragment subclass.
     */
    protected TopicFragment createFragment() {
        return new TopicFragment();
    }
}
