/*
 * Extends the paging adapter with one optional header view at adapter position 0. Once a header is
 * set, the item count grows by one and item lookups shift down by one, so data positions stay
 * aligned behind it. With no header, every override defers to the paging adapter.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderAdapter2<T, VH extends RecyclerView.ViewHolder> extends PagingAdapter<T, RecyclerView.ViewHolder> {
    private static final int HEADER = 1;

    protected View headerView;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A full refresh is needed because adding or clearing the header shifts every position.
        notifyDataSetChanged();
    }

    public HeaderAdapter2(PagingAdapter.LoadMoreCallback callback) {
        super(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (HEADER == viewType) {
            // Wraps the one shared header view rather than inflating a new one, so this view type
            // relies on a header having been set.
            return new HeaderViewHolder(headerView);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header type, and only while a header exists.
        return headerView != null && position == 0 ? HEADER : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return headerView == null ? super.getItemCount() : super.getItemCount() + 1;
    }

    @Override
    public T getItem(int position) {
        if (headerView == null) {
            return super.getItem(position);
        }
        // Position 0 is the header and has no data item; otherwise position 3, for example, maps
        // to data item 2.
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
