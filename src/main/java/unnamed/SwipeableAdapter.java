/*
 * Paging adapter base that adds swipe support to rows: a SwipeItemManager built on this adapter is
 * shared with subclasses, and setSwipeMode passes the mode on to it.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;

abstract class SwipeableAdapter<T, VH extends RecyclerView.ViewHolder> extends PagingAdapter<T, VH> implements SwipeItemHost, SwipeAdapterHost {

    SwipeItemManager swipeManager = new SwipeItemManager(this);

    SwipeableAdapter(PagingAdapter.LoadMoreCallback callback) {
        super(callback);
    }

    public void setSwipeMode(Attributes.Mode mode) {
        swipeManager.setMode(mode);
    }
}
