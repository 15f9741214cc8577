/*
 * Supplies ItemTouchHelper with drag and swipe directions chosen from the RecyclerView's layout
 * manager. Finished moves and swipes go to a MoveSwipeListener as adapter positions. Long-press
 * drag and swipe can each be switched off at runtime.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDragCallback extends ItemTouchHelper.Callback {
    private boolean longPressDragEnabled = true;
    private boolean swipeEnabled = true;
    private MoveSwipeListener listener;

    public SwipeDragCallback(MoveSwipeListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean drag) {
        longPressDragEnabled = drag;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 获取拖拽/滑动的方向模式
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grids may drag in all four directions and never swipe. This check must come before
        // LinearLayoutManager because GridLayoutManager extends it; in the other order grids would
        // get the linear flags.
        if (manager instanceof GridLayoutManager) {
            // 网格拖拽
            return makeMovementFlags( ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else if (manager instanceof LinearLayoutManager) {
            int dragFlags, swipeFlags;
            int orientation = ((LinearLayoutManager) manager).getOrientation();
            // Swipe always runs across the drag axis: a horizontal list drags left and right and
            // swipes up and down, and a vertical list does the reverse.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // 左右拖拽
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                // 上下拖拽
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = 0;
                swipeFlags = 0;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        // Any other layout manager gets 0, so its items can be neither dragged nor swiped.
        return 0;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 可以改变状态时的背景颜色等等UI
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (listener != null) {
            // The listener's result goes back to ItemTouchHelper; without a listener the move is
            // refused.
            return listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        if (listener != null) {
            // The position passed may be RecyclerView.NO_POSITION while adapter updates are
            // pending.
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }


    public interface MoveSwipeListener {
        /**
         * 返回true表示处理了拖动事件，否则不处理
         */
        boolean onItemMoved(int pos1, int pos2);

        void onItemSwiped(int pos);
    }
}
