/*
 * Supplies a list of items of one type, loaded on request.
 */
package unnamed;

import java.util.List;

public interface ItemProvider<T> {
    public List<T> loadItems();
}
