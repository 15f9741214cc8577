/*
 * Holds the whole list after a load, the items that were there before, and the page just added.
 * PagingAdapter uses these to choose between a full redraw and a ranged insert.
 */
package unnamed;

import java.util.List;

/**
 * @see PagedLoader
 */
public class PagingResult<T> {
  public final List<T> items;
  public final List<T> oldItems;
  public final List<T> newItems;

  public PagingResult(List<T> items, List<T> oldItems, List<T> newItems) {
    this.items = items;
    this.oldItems = oldItems;
    this.newItems = newItems;
  }
}
