/*
 * Callback for an item click, given the item's position, its data and an anchor view.
 */
package unnamed;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T data, View anchor);
}
