package unnamed;

/**
 * An adapter whose rows can be dragged to another place or swiped away; {@link ItemTouchCallback}
 * hands it the gestures' adapter positions.
 */
public interface ItemTouchAdapter {
    /** Returns true when the row moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
