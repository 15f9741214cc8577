/*
 * Paging list adapter that shows jam enrollment items with the essay_jam_list_item layout and
 * collapses the load-more row. The base class reaches item creation and binding through
 * createItemViewHolder and bindItem, which forward to the protected createJamViewHolder and
 * bindJamViewHolder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.feature.jam.data.JamEnrollMeta;
import com.vallenix.android.essay.feature.jam.list.JamViewHolder;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.paging.LoadState;

public class JamEnrollAdapter extends PagingAdapter {
    /**
     * Handed to every JamViewHolder when it is bound.
     */
    private final Callback2<JamEnrollMeta, Boolean> filter;

    public JamEnrollAdapter(LoadMoreCallback loadMoreCallback, Callback2<JamEnrollMeta, Boolean> filter) {
        super(loadMoreCallback);
        this.filter = filter;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createJamViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder rawHolder, int position) {
        bindJamViewHolder((JamViewHolder) rawHolder, position);
    }

    protected JamViewHolder createJamViewHolder(ViewGroup parent, int viewType) {
        return new JamViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.essay_jam_list_item, parent, false));
    }

    protected void bindJamViewHolder(JamViewHolder holder, int position) {
        // The cast assumes every item in the adapter is a JamEnrollMeta.
        holder.bind((JamEnrollMeta) getItem(position), filter);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindLoadMore(holder, position, state);
        // Layout params are null before the view has a parent, so the height change is skipped
        // then. setLayoutParams is called again so the view requests a new layout with the zero
        // height.
        if (holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
            //加载更多条目的高度强制为0
        }
    }
}
