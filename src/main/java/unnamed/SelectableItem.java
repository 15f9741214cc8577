package unnamed;

/**
 * A choice with a title shown in a selectable list or chip group. It is a Selectable2 whose
 * equality is decided between SelectableItems.
 */
public interface SelectableItem extends Selectable2 {

    String getTitle();

    boolean equals(SelectableItem other);

    @Override
    default boolean equals(Selectable2 other) {
        return other instanceof SelectableItem && equals((SelectableItem) other);
    }
}
