/*
 * Lists follow entries with one holder type, wiring each row to the follow and unfollow callbacks.
 * The base adapter calls createItemViewHolder and bindItem, which forward to protected hooks so a
 * subclass can swap the holder or the binding. The holder must stay a UserFollowsViewHolder
 * because bindItem casts to it. On short lists the load-more row's no-more hint is blanked.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.homepage.follow.UserFollowsViewHolder;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.paging.LoadState;

public class UserFollowsPagingAdapter extends PagingAdapter {
    private final Callback2<FollowItem, Boolean> followCallback;
    private final Callback2<FollowItem, Boolean> unfollowCallback;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createFollowViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindFollowItem((UserFollowsViewHolder) holder, position);
    }

    public UserFollowsPagingAdapter(LoadMoreCallback callback, Callback2<FollowItem, Boolean> followCallback, Callback2<FollowItem, Boolean> unfollowCallback) {
        super(callback);
        this.followCallback = followCallback;
        this.unfollowCallback = unfollowCallback;
    }

    protected UserFollowsViewHolder createFollowViewHolder(ViewGroup parent, int viewType) {
        return new UserFollowsViewHolder(parent);
    }

    protected void bindFollowItem(UserFollowsViewHolder followViewHolder, int position) {
        // The item at this position is cast to FollowItem, so the list must hold only follow
        // entries.
        followViewHolder.bind((FollowItem) getItem(position), followCallback, unfollowCallback);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindLoadMore(holder, position, state);
        // With fewer than 10 items the hint text is cleared; this runs after the base binding, so
        // the empty text is what remains.
        if (getItemCount() < 10) {
            TextView textView = holder.itemView.findViewById(R.id.paging_no_more_hint);
            textView.setText(null);
        }
    }
}
