/*
 * Shows a list of topics through HotSearchRankViewHolder, using one view type for all rows.
 * updateData swaps in a new list and highlight index and redraws the whole list. The index is
 * passed unchanged to every row's bind call.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.moment.topic.rank.HotSearchRankViewHolder;

import java.util.List;

public class TopicRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Topic> topics;
    /**
     * Stays 0 until updateData is called, since the constructor does not set it.
     */
    private int highlightIndex;

    public TopicRankAdapter(List<Topic> topics) {
        this.topics = topics;
    }

    public void updateData(List<Topic> topics, int highlightIndex) {
        this.topics = topics;
        this.highlightIndex = highlightIndex;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotSearchRankViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HotSearchRankViewHolder) holder).bind(topics.get(position), highlightIndex);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // topics must be non-null; the constructor and updateData store it as given.
        return topics.size();
    }
}
