/*
 * Connects ItemTouchHelper to a RecyclerView. It picks the drag and swipe directions from the
 * layout manager and passes each move or swipe, as adapter positions, to a DragSwipeListener.
 * Long-press drag and swipe can each be turned off with their own flag, which ItemTouchHelper
 * reads through isLongPressDragEnabled and isItemViewSwipeEnabled. While an item is being dragged,
 * its background is set to a rounded white drawable.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.account.R;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * May be null. In that case moves are refused and swipes are ignored.
     */
    private DragSwipeListener listener;
    private boolean dragEnabled = true;
    private boolean swipeEnabled = true;

    public DragSwipeCallback(DragSwipeListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first. A
        // grid can drag in all four directions and has no swipe. Any other layout manager gets 0,
        // so its items cannot move.
        if (manager instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else if (manager instanceof LinearLayoutManager) {
            int dragFlag;
            int slideFlag;
            int orientation = ((LinearLayoutManager) manager).getOrientation();
            // Swipe runs across the scroll axis. A horizontal list drags left/right and swipes
            // up/down; a vertical list does the reverse.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                slideFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                slideFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                return 0;
            }
            return makeMovementFlags(dragFlag, slideFlag);
        }

        return 0;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // viewHolder is null when the selection ends, hence the check. Only the drag state changes
        // the background.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.setBackgroundResource(R.drawable.course_btn_round_white);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (listener != null) {
            // The listener's return value tells ItemTouchHelper whether the item really moved. A
            // position can be NO_POSITION (-1) while a holder is being removed.
            return listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    public interface DragSwipeListener {
        boolean onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }
}
