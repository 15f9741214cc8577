/*
 * Paging adapter for choosing a topic. It maps the two header marker topics from
 * TopicSearchDataSource to view types 2 and 3, which render as plain text headers. Every other
 * topic renders with TopicSelectViewHolder, greyed out when its id is in excludedIds. The last
 * position is left to the base class as the load-more row, which is hidden for the keyword-less
 * suggestion list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.paging.LoadState;

import java.util.List;

public class TopicSelectAdapter extends PagingAdapter<Topic, RecyclerView.ViewHolder> {
    /**
     * Receives a tapped topic only when that topic is not excluded.
     */
    private final ValueConsumer<Topic> selectCallback;
    private List<Integer> excludedIds;

    public TopicSelectAdapter(List<Integer> excludedIds,
                              PagingAdapter.LoadMoreCallback loadMoreCallback,
                              ValueConsumer<Topic> selectCallback) {
        super(loadMoreCallback);
        this.excludedIds = excludedIds;
        this.selectCallback = selectCallback;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // 2 and 3 match what getItemViewType returns for the header markers. Any other type
        // reaching here becomes a topic row.
        switch (viewType) {
            case 2:
                return createHeader(parent, "最近使用");
            case 3:
                return createHeader(parent, "热议话题");
        }
        return new TopicSelectViewHolder(parent);
    }

    private RecyclerView.ViewHolder createHeader(ViewGroup parent, String text) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The header
        // needs no binding beyond this fixed text.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_at_part_view, parent, false)) {};
        final TextView titleTextView = holder.itemView.findViewById(R.id.text);
        titleTextView.setText(text);
        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Header holders skip binding.
        if (holder instanceof TopicSelectViewHolder) {
            ((TopicSelectViewHolder) holder).bindWithExclusion(excludedIds,
                    getItem(position), selectCallback);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the load-more row, so it is not looked up with getItem.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        Topic topic = getItem(position);
        // Reference comparison: only the exact marker instances become headers, not other topics.
        if (topic == TopicSearchDataSource.recentHeader) {
            return 2;
        } else if (topic == TopicSearchDataSource.hotHeader) {
            return 3;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindLoadMore(holder, position, state);
        // A list starting with the recent or hot header is the keyword-less suggestion list, which
        // hasMore never pages. INVISIBLE hides the row but keeps its space. Only position 0 is
        // checked.
        if (getItemViewType(0) == 2 || getItemViewType(0) == 3) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }
}
