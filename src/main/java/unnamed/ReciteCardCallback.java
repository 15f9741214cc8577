package unnamed;

/**
 * Binds the recite card at a pager position. A card may take back first: by default back goes to
 * {@link #resetTesting}, which turns a card being checked in a memorize session back to memorize.
 */
public interface ReciteCardCallback {
    void bind(ReciteCardViewHolder holder, int index);

    default boolean resetTesting(int index) {
        return false;
    }

    default boolean handleBackPressed(int index) {
        return resetTesting(index);
    }
}
