/*
 * Inflates the hot-topic entry layout. On bind, it shows the rank background, text and title only
 * for topics not marked for a sub-community. A tap on the rank background opens the hot-topic
 * route, logs an event and reports the click to analytics.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HotTopicViewHolder extends RecyclerView.ViewHolder {

    public HotTopicViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_topic_go_hot, parent, false));
    }

    public void bind(Topic topic) {
        // A null topic leaves the views and any earlier click listener as they were.
        if (topic == null) {
            return;
        }
        // The click listener is set even when the rank views are hidden.
        new ViewBinder(itemView)
                .setVisible(R.id.rank_bg, !topic.isForSubCommunity())
                .setVisible(R.id.rank_text, !topic.isForSubCommunity())
                .setVisible(R.id.rank_title, !topic.isForSubCommunity())
                .setOnClickListener(R.id.rank_bg, v -> onHotClick(v));
    }

    private static void onHotClick(View v) {
        Router.getInstance().open(v.getContext(), "/moment/topic/hot");
        EventTracker.logEvent(30080013);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
