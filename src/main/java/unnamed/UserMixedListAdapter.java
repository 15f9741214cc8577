/*
 * Shows columns and follow entries in one paging list. getItemViewType gives Column items type 1
 * and everything else type 0, and createItemViewHolder maps type 1 to a column holder and any
 * other type to a follow holder. bindItem dispatches on the holder class and casts the item to
 * match, so any non-Column item must be a FollowItem. Short lists get the same blank no-more hint
 * as the follow adapter.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.moment.post.homepage.follow.UserColumnsViewHolder;
import com.vallenix.android.moment.post.homepage.follow.UserFollowsViewHolder;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.paging.LoadState;

/**
 * 用户关注+专栏
 */
public class UserMixedListAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {
    private final Callback2<FollowItem, Boolean> followCallback;
    private final Callback2<FollowItem, Boolean> unfollowCallback;
    private final Callback2<Column, Boolean> columnCallback;
    private final Callback2<Column, Boolean> columnClickCallback;

    /**
     * Argument order differs from field order: the column click callback comes second and the
     * column callback last.
     */
    public UserMixedListAdapter(LoadMoreCallback callback, Callback2<Column, Boolean> columnClickCallback,
                                Callback2<FollowItem, Boolean> followCallback, Callback2<FollowItem, Boolean> unfollowCallback, Callback2<Column, Boolean> columnCallback) {
        super(callback);
        this.columnCallback = columnCallback;
        this.columnClickCallback = columnClickCallback;
        this.followCallback = followCallback;
        this.unfollowCallback = unfollowCallback;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new UserColumnsViewHolder(parent);
            default:
                return new UserFollowsViewHolder(parent);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserColumnsViewHolder) {
            Column item = (Column) getItem(position);
            // The column records its current adapter position before binding.
            item.setLocalPositionInAdapter(position);
            ((UserColumnsViewHolder) holder).bind(item, columnClickCallback, columnCallback);
        } else if (holder instanceof UserFollowsViewHolder) {
            ((UserFollowsViewHolder) holder).bind((FollowItem) getItem(position), followCallback, unfollowCallback);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last adapter position keeps the base adapter's type instead of being read as an
        // item.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        if (getItem(position) instanceof Column) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindLoadMore(holder, position, state);
        // With fewer than 10 items the no-more hint is blanked after the base binding.
        if (getItemCount() < 10) {
            TextView textView = holder.itemView.findViewById(R.id.paging_no_more_hint);
            textView.setText(null);
        }
    }
}
