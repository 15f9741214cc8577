/*
 * Row for a ranked topic list. bind fills the cover, stick-top and new badges, the highlighted
 * title, the description and the stats, and draws a rank badge from the zero-based position.
 * Tapping the container opens that topic's page, and tapping the rank background opens the
 * hot-topic route. Both taps log events and report the click to analytics.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class TopicRankViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps ranks 1 to 3 to their own badge drawables. Any other rank falls back to the gray badge
     * in bind.
     */
    private static final SparseObjectMap<Integer> rankDrawables = new SparseObjectMap<>();

    static {
        rankDrawables.put(1, R.drawable.moment_topic_item_rank_1);
        rankDrawables.put(2, R.drawable.moment_topic_item_rank_2);
        rankDrawables.put(3, R.drawable.moment_topic_item_rank_3);
    }

    public TopicRankViewHolder(ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false));
    }

    /**
     * position is zero-based. Position 0 shows rank 1 with the first badge and white text;
     * position 3 shows rank 4 on the gray badge with 0xff636e92 text.
     */
    public void bind(Topic topic, int position) {
        new ViewBinder(itemView)
                .setImage(R.id.cover, topic.getPicUrl(), R.drawable.moment_place_holder)
                .setVisibility(R.id.top, topic.getIsStickTop() ? View.VISIBLE : View.GONE)
                .setText(R.id.rank, String.valueOf(position + 1))
                .setTextColor(R.id.rank, position >= 3 ? 0xff636e92 : 0xffffffff)
                .setBackgroundResource(R.id.rank, rankDrawables.getOrDefault(position + 1,
                        R.drawable.moment_topic_item_rank_gray))
                .setText(R.id.title, TopicTitleFormatter.highlightTitle(topic.getName(), topic.getHighlights()))
                .setVisibility(R.id.new_tag, topic.getIsNew() ? View.VISIBLE : View.GONE)
                .setText(R.id.subtitle, topic.getDesc())
                .setText(R.id.desc, String.format(Locale.CHINESE, "%d 浏览・%d 讨论",
                        topic.getReadNum(), topic.getPostNum()))
                .setOnClickListener(R.id.container, v -> onTopicClick(topic, v))
                .setOnClickListener(R.id.rank_bg, v -> onHotClick(v));
    }

    private static void onTopicClick(Topic topic, View v) {
        // The route puts the topic id in the path and tags the source. CLEAR_TOP with SINGLE_TOP
        // reuses a matching activity already on the back stack instead of stacking another.
        final RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINESE, "/moment/topic/%d", topic.getId()))
                .putParam("source", "话题榜单")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .build();
        Router.getInstance().open(v.getContext(), request);
        // Logs the click through TopicStatLogger with the billboard page id, before the generic
        // event.
        TopicStatLogger.logTopicClick(topic, 1, "vallenix.feeds.topic.billboard");
        EventTracker.logEvent(30080009);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onHotClick(View v) {
        Router.getInstance().open(v.getContext(), "/moment/topic/hot");
        EventTracker.logEvent(30080003);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
