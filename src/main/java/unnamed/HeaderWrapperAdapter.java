/*
 * Places an optional header view at adapter position 0, ahead of the paged items from
 * PagingAdapter. When a header is set, getItemCount adds one and getItemViewType reports type 1
 * for position 0. createItemViewHolder turns type 1 into a holder that wraps the header, and
 * subclasses handle the other types.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderWrapperAdapter<T, VH extends RecyclerView.ViewHolder>
        extends PagingAdapter<T, RecyclerView.ViewHolder> {

    protected View headerView;

    /**
     * Refreshes every row because adding or removing the header changes the count and shifts each
     * position by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public HeaderWrapperAdapter(LoadMoreCallback loadMoreCallback) {
        super(loadMoreCallback);
    }

    // 视图类型1为头部
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (1 == viewType) {
            return new HeaderViewHolder(headerView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? 1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return headerView == null ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder v, int position) {

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View view) {
            super(view);
        }
    }
}
