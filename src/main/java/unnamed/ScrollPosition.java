package unnamed;

/**
 * A list's scroll place: the adapter position of the first attached row and its top offset.
 */
public class ScrollPosition {
    public final int position;
    public final int offset;

    public ScrollPosition(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
