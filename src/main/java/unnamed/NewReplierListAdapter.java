/*
 * Paging adapter that shows UserInfo rows, each in a NewReplierViewHolder bound to the user at its
 * position.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.question.replier.all.NewReplierViewHolder;
import com.vallenix.android.moment.user.data.UserInfo;

public class NewReplierListAdapter extends PagingAdapter<UserInfo, RecyclerView.ViewHolder> {
    public NewReplierListAdapter(PagingAdapter.AdapterConfig config) {
        super(config);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but ignored by the default factory method, so every item row gets
        // the same holder type.
        return createNewReplierViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only while createNewReplierViewHolder returns a NewReplierViewHolder; a
        // subclass that overrides it must keep that type.
        bindNewReplierViewHolder((NewReplierViewHolder) holder, position);
    }

    protected NewReplierViewHolder createNewReplierViewHolder(ViewGroup parent, int viewType) {
        return new NewReplierViewHolder(parent);
    }

    protected void bindNewReplierViewHolder(final NewReplierViewHolder holder, final int position) {
        final UserInfo user = getItem(position);
        holder.bind(user);
    }
}
