/*
 * Shows recommended topics as a RecyclerView row with a nested three-column grid and a see-all
 * link. setTopics hands the list to the inner TopicAdapter, which creates one TopicItemViewHolder
 * per cell and binds the topic's name, post count and cover. Tapping a cell opens that topic's
 * route and tapping see-all opens the hot-topics route. Each tap is followed by an event log and a
 * Sensors click report.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * - 推荐话题
 * - 查看全部话题
 */
public class RecommendTopicsViewHolder extends RecyclerView.ViewHolder {

    /**
     * A single adapter lives as long as this holder and stays attached to the nested list, so
     * setTopics only swaps its data.
     */
    TopicAdapter adapter = new TopicAdapter();
    private RecyclerView topicRecycler;

    public RecommendTopicsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_topic_list_recommend_item, parent, false));
        topicRecycler = itemView.findViewById(R.id.topicList);
        // With clipToPadding off, cells scroll into the list's padding instead of being cut off at
        // its edge.
        topicRecycler.setClipToPadding(false);
        // Three columns per row, so for example 7 topics fill rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
        topicRecycler.setLayoutManager(layoutManager);
        topicRecycler.setAdapter(adapter);
        itemView.findViewById(R.id.seeAll).setOnClickListener(RecommendTopicsViewHolder::onSeeAllClick);
    }

    private static void onSeeAllClick(View view) {
        Router.getInstance().open(view.getContext(), "/moment/topic/hot");
        EventTracker.logEvent(30080012L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setTopics(List<Topic> recommendTopics) {
        adapter.setTopics(recommendTopics);
    }

    /**
     * A raw RecyclerView.Adapter. The cast in onBindViewHolder holds because onCreateViewHolder
     * only ever creates TopicItemViewHolder, whatever the viewType.
     */
    static final class TopicAdapter extends RecyclerView.Adapter {

        private List<Topic> topics = new ArrayList<>();

        private TopicAdapter() {}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTopic((TopicItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTopicViewHolder(parent, viewType);
        }

        public TopicItemViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_topic_list_recommend_item_topic_item, parent, false);
            return new TopicItemViewHolder(itemView);
        }

        public void bindTopic(TopicItemViewHolder viewHolder, int position) {
            Topic topic = topics.get(position);
            viewHolder.bind(topic);
        }

        void setTopics(List<Topic> recommendTopics) {
            // null becomes an empty list, so getItemCount always has a list to count. The caller's
            // list is stored by reference. notifyDataSetChanged then rebinds every visible cell.
            topics = null == recommendTopics ? new ArrayList<>() : recommendTopics;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }
    }


    final static class TopicItemViewHolder extends RecyclerView.ViewHolder {

        private TextView topicName;
        private TextView discussionCount;
        private ImageView coverImage;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            topicName = itemView.findViewById(R.id.topicName);
            discussionCount = itemView.findViewById(R.id.numberOfDiscussions);
            coverImage = itemView.findViewById(R.id.topicCover);
        }

        private void bind(Topic topic) {
            // The name is wrapped in '#' on both sides, so "Exam" is shown as "#Exam#".
            topicName.setText("#".concat(topic.getName()).concat("#"));
            discussionCount.setText(String.valueOf(topic.getPostNum()));
            // The cover is centre-cropped and then given 5dp rounded corners. The default avatar
            // is used both while loading and on error.
            ImageLoader.with(coverImage)
                    .load(topic.getPicUrl())
                    .apply(new ImageOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(DensityUtils2.dpToPx(5)))
                            .placeholder(R.drawable.user_avatar_default)
                            .error(R.drawable.user_avatar_default)
                    )
                    .into(coverImage);

            // The listener is set again on every bind and captures the current topic, so a reused
            // cell opens the topic it now shows.
            itemView.setOnClickListener(v -> openTopic(topic, v));
        }

        private static void openTopic(Topic topic, View v) {
            // The route is the topic prefix plus the id, so id 42 gives "/moment/topic/42".
            Router.getInstance().open(v.getContext(), "/moment/topic/".concat(String.valueOf(topic.getId())));
            EventTracker.logEvent(30080011L);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
