package com.vallenix.android.moment.home.feed.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.topic.Topic;

import java.util.List;

/**
 * A feed item holding a row of recommended topics.
 */
public class TopicList extends BaseData {
    private List<Topic> topics;

    public List<Topic> getTopics() {
        return topics;
    }
}
