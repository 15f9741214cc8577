/*
 * Selection state contract for items; by default items are neither exclusive nor disabled.
 */
package unnamed;

public interface Selectable2 {

    boolean isSelected();

    void setSelected(boolean selected);

    boolean equals(Selectable2 o);

    default boolean isExclusive() {
        return false;
    }

    default boolean isEnable() {
        return true;
    }

}
