/*
 * Renders one recommended topic card in the feed list and wires its three tap targets to router
 * navigation. The constructor inflates the card layout and ButterKnife fills the annotated view
 * fields, so bind can only run after construction. bind sets the text and visibility and replaces
 * every click listener, which matters because RecyclerView reuses a holder for different topics.
 * Each click handler opens a route and then reports the click to the Sensors Data tracker.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TopicTitleFormatter;
import unnamed.ValueConsumer;

public class TopicViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.top)
    View top;
    /**
     * title with subTitle, and titleNoSub on its own, are two alternative layouts; bind shows one
     * and hides the other.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.title_no_sub)
    TextView titleNoSub;
    @BindView(R.id.read_num)
    TextView readNum;
    @BindView(R.id.discuss_num)
    TextView discussNum;
    @BindView(R.id.see_all)
    View seeAll;
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.add_post)
    View addPost;

    public TopicViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_topic_recommend_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(Topic topic, TopicClickCallback callback) {
        //标题长度不超过10
        String topicName = topic.getName();
        // Names over 10 characters keep their first 10 and gain "...", so a 12-character name
        // becomes 13 characters; null or short names pass through unchanged.
        String name = !TextUtils.isEmpty(topicName) && topicName.length() > 10
                ? topic.getName().subSequence(0, 10) + "..."
                : topicName;
        String charSequence = String.valueOf(TopicTitleFormatter.highlightTitle(name, (int[][]) null));
        // Both branches set all three visibilities so a recycled holder never keeps the previous
        // topic's layout, and INVISIBLE rather than GONE keeps the hidden views' space.
        if (!TextUtils.isEmpty(topic.getDesc())) {
            title.setVisibility(View.VISIBLE);
            subTitle.setVisibility(View.VISIBLE);
            titleNoSub.setVisibility(View.INVISIBLE);
            title.setText(charSequence);
            subTitle.setText(topic.getDesc());
        } else {
            title.setVisibility(View.INVISIBLE);
            subTitle.setVisibility(View.INVISIBLE);
            titleNoSub.setVisibility(View.VISIBLE);
            titleNoSub.setText(charSequence);
        }

        top.setVisibility(topic.getIsStickTop() ? View.VISIBLE : View.GONE);
        readNum.setText(String.format(Locale.CHINESE, "浏览 %d", topic.getReadNum()));
        discussNum.setText(String.format(Locale.CHINESE, "讨论 %d", topic.getPostNum()));
        // Listeners are replaced on every bind so the lambdas capture the current topic and
        // callback.
        seeAll.setOnClickListener(TopicViewHolder::openHotTopics);
        bg.setOnClickListener(v -> openTopicDetail(topic, callback, v));
        addPost.setOnClickListener(v -> openCreatePost(topic, v));
    }

    private static void openHotTopics(View v) {
        Router.getInstance().open(v.getContext(), "/moment/topic/hot");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the topic page by id with a source parameter, logs the event, then passes the topic to
     * the optional callback; a null callback is skipped.
     */
    private void openTopicDetail(Topic topic, TopicClickCallback callback, View v) {
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder();
        builder.setUrl(String.format(Locale.CHINESE, "/moment/topic/%d", topic.getId()))
                .putParam("source", "feed流");
        Router.getInstance().open(itemView.getContext(), builder.build());
        EventTracker.logEvent(30080001L);
        if (callback != null) {
            callback.getCallback().accept(topic);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens post creation with the whole topic object attached and a fixed request code.
     */
    private static void openCreatePost(Topic topic, View v) {
        Router.getInstance().open(v.getContext(), new RouteRequest.RouteRequestBuilder()
                .setRequestCode(1982)
                .setUrl("/moment/post/create")
                .putParam("topic", topic)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Holds the consumer that openTopicDetail calls with the tapped topic after navigating.
     */
    public static class TopicClickCallback {
        private final ValueConsumer<Topic> callback;

        public TopicClickCallback(ValueConsumer<Topic> callback) {
            this.callback = callback;
        }

        public ValueConsumer<Topic> getCallback() {
            return callback;
        }
    }
}
