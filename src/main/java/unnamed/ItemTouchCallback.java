package unnamed;

/**
 * The drag/swipe callback for an androidx ItemTouchHelper over an {@link ItemTouchAdapter}: the
 * tree's {@link SwipeDragCallback} (grids drag four ways and never swipe; lists drag along and
 * swipe across) with its moves and swipes handed to the adapter.
 */
public class ItemTouchCallback extends SwipeDragCallback {

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        super(new MoveSwipeListener() {
            @Override
            public boolean onItemMoved(int pos1, int pos2) {
                return adapter.onItemMove(pos1, pos2);
            }

            @Override
            public void onItemSwiped(int pos) {
                adapter.onItemDismiss(pos);
            }
        });
    }
}
