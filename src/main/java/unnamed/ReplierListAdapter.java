/*
 * Paging adapter that shows UserInfo rows, each in a ReplierViewHolder bound to the user at its
 * position.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.question.replier.ReplierViewHolder;
import com.vallenix.android.moment.user.data.UserInfo;

public class ReplierListAdapter extends PagingAdapter<UserInfo, RecyclerView.ViewHolder> {
    public ReplierListAdapter(PagingAdapter.AdapterConfig config) {
        super(config);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createReplierViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast depends on createReplierViewHolder returning a ReplierViewHolder; subclasses
        // that override it must keep this.
        bindReplierViewHolder((ReplierViewHolder) holder, position);
    }

    /**
     * Protected so subclasses can supply their own holder; viewType is ignored here.
     */
    protected ReplierViewHolder createReplierViewHolder(ViewGroup parent, int viewType) {
        return new ReplierViewHolder(parent);
    }

    protected void bindReplierViewHolder(final ReplierViewHolder holder, final int position) {
        final UserInfo user = getItem(position);
        holder.bind(user);
    }
}
