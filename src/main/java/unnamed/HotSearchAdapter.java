/*
 * Shows a list of topics in a RecyclerView and binds each one to a HotSearchViewHolder. setTopics
 * swaps the list and redraws every row. The list must not be null, since getItemCount reads its
 * size.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.search.hot.HotSearchViewHolder;
import com.vallenix.android.moment.topic.Topic;

import java.util.List;

public class HotSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Topic> topics;

    public HotSearchAdapter(List<Topic> topics) {
        this.topics = topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses this one holder type, because getItemViewType keeps the default.
        return new HotSearchViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HotSearchViewHolder)holder).bind(topics.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
