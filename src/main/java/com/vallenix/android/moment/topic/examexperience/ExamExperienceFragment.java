/*
 * Specializes the shared topic fragment for exam experience. It supplies ExamExperienceDataSource
 * as the loader, hides the create-post control once content is ready and reports its own page key.
 * The topic callback it hands the base class routes to the post-creation page with the tapped
 * topic as a parameter and request code 1982.
 */
package com.vallenix.android.moment.topic.examexperience;

import android.view.View;

import com.vallenix.android.moment.topic.BaseTopicFragment;
import com.vallenix.android.moment.topic.Topic;

import unnamed.ExamExperienceDataSource;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TopicRecommendLoader;
import unnamed.ValueConsumer;

public class ExamExperienceFragment extends BaseTopicFragment {

    @Override
    public TopicRecommendLoader createViewModel() {
        return new ExamExperienceDataSource();
    }

    private void showTopic(Topic topic) {
        Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                .setRequestCode(1982)
                .setUrl("/moment/post/create")
                .putParam("topic", topic)
                .build());
    }

    @Override
    public ValueConsumer<Topic> createTopicCallback() {
        return topic -> showTopic(topic);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Called after super.onContentReady() so the hidden state is applied once the base setup
        // has run.
        setCreatePostVisibility(View.GONE);
    }

    @Override
    public String getPageKey() {
        return "vallenix.feeds.experience";
    }
}
