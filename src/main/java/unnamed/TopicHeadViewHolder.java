/*
 * Binds a topic's header card: a cover image with a placeholder, a stick-top badge, the title with
 * highlights, the description, and a line with read and post counts. A null topic leaves the views
 * unchanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;

import java.util.Locale;

public class TopicHeadViewHolder extends RecyclerView.ViewHolder {

    public TopicHeadViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_topic_head, parent, false));
    }

    public void bind(Topic topic) {
        if (topic == null) {
            return;
        }
        // A non-sticky topic's badge is set to GONE so it takes no space. highlightTitle adds #
        // marks when the name lacks them.
        new ViewBinder(itemView)
                .setImage(R.id.cover, topic.getPicUrl(), R.drawable.moment_place_holder)
                .setVisibility(R.id.top, topic.getIsStickTop() ? View.VISIBLE : View.GONE)
                .setText(R.id.title, TopicTitleFormatter.highlightTitle(topic.getName(), topic.getHighlights()))
                .setText(R.id.subtitle, topic.getDesc())
                .setText(R.id.desc, String.format(Locale.CHINESE, "%d 浏览・%d 讨论",
                        topic.getReadNum(), topic.getPostNum()));
    }
}
