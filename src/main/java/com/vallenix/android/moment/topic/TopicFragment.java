/*
 * Concrete topic page whose topicId and fromType are set through updateArgs, which reloads via
 * loadTopic. fromType 1 selects the hot-query page key and the hot-search composer route. Other
 * values use the topic detail key and route.
 */
package com.vallenix.android.moment.topic;

import unnamed.EventTracker;
import unnamed.TopicRecommendLoader;
import unnamed.TopicDetailDataSource;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

public class TopicFragment extends BaseTopicFragment {
    private int topicId;
    private int fromType;

    @Override
    public TopicRecommendLoader createViewModel() {
        TopicDetailDataSource.Factory factory = new TopicDetailDataSource.Factory(topicId, fromType);
        // Scoped to the host activity, so this fragment and TopicActivity's observer share one
        // instance.
        return ViewModelProviders.of(getActivity(), factory).get(TopicDetailDataSource.class);
    }

    @Override
    protected String getPageKey() {
        if (fromType == 1) {
            return "vallenix.feeds.topic.hotquerylist";
        }
        return "vallenix.feeds.topic.detail";
    }

    @Override
    protected ValueConsumer<Topic> createTopicCallback() {
        return this::createPost;
    }

    /**
     * Both routes open the composer with request code 1982, the code
     * BaseTopicFragment.onActivityResult checks for the returned post.
     */
    private void createPost(Topic topic) {
        if (fromType == 1) {
            EventTracker.logEvent(30030029);
            Router.getInstance().open(getFbActivity(),
                    new RouteRequest.Builder()
                            .setRequestCode(1982)
                            .setUrl("/moment/hotsearch/post/create")
                            .putParam("topic", topic)
                            .build());
        } else {
            EventTracker.logEvent(30080004);
            Router.getInstance().open(getFbActivity(),
                    new RouteRequest.Builder()
                            .setRequestCode(1982)
                            .setUrl("/moment/post/create")
                            .putParam("topic", topic)
                            .build());
        }
    }

    void updateArgs(int topicId, int fromType, boolean force) {
        // For example, topicId 7 followed by 7 again with force false returns early, while 7 then
        // 8 reloads. The fields are set before loadTopic because createViewModel and getPageKey
        // read them.
        if (!force && topicId == this.topicId) {
            return;
        }

        this.topicId = topicId;
        this.fromType = fromType;
        super.loadTopic();
    }
}
