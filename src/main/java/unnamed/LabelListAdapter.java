/*
 * Shows paged Label items as rows inflated from the label item layout, and hands a label to the
 * callback through the holder's bind. The load-more footer row is still bound by the base class,
 * but its height is forced to zero so it takes no space.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.papers.label.LabelViewHolder;
import com.vallenix.android.paging.LoadState;

public class LabelListAdapter extends PagingAdapter {
    private final Callback2<Label, Label> callback;

    public LabelListAdapter(LoadMoreCallback loadMoreCallback, Callback2<Label, Label> callback) {
        super(loadMoreCallback);
        this.callback = callback;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createLabelViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every item holder coming from createLabelViewHolder.
        bindLabel((LabelViewHolder) holder, position);
    }

    protected LabelViewHolder createLabelViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shenlun_papers_label_item, parent, false));
    }

    protected void bindLabel(LabelViewHolder holder, int position) {
        // The raw getItem result is cast to Label, and callback::apply adapts the Callback2 to
        // whatever listener type the holder's bind expects.
        holder.bind((Label) getItem(position), callback::apply);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState orgLoadState) {
        super.bindLoadMore(holder, position, orgLoadState);
        // Height is zeroed only when layout params already exist; a holder without them keeps its
        // default size.
        if (holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().height = 0;
        }
    }

}
