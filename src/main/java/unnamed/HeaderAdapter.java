/*
 * Adds an optional header row at adapter position 0 to a PagingAdapter. When a header view is set,
 * the count grows by one, position 0 reports view type 1, and getItem shifts positions down by
 * one, so subclasses still index the paged data from zero.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderAdapter<T, VH extends RecyclerView.ViewHolder> extends PagingAdapter<T, RecyclerView.ViewHolder> {

    protected View headerView;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A full refresh is used because adding or removing the header shifts every position.
        notifyDataSetChanged();
    }

    public HeaderAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback) {
        super(loadMoreCallback);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every other view type gets null here, so a subclass that shows data rows has to create
        // those holders itself.
        if (1 == viewType) {
            return new HeaderViewHolder(headerView);
        }
        return null;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return headerView == null ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public T getItem(int position) {
        int pos = position;
        if (headerView != null) {
            // Example: with a header set, adapter position 3 reads paged item 2.
            pos--;
        }
        return super.getItem(pos);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
