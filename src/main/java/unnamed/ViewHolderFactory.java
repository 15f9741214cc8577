/*
 * Creates the selectable view holder that SelectableAdapter uses for every row.
 */
package unnamed;

import android.view.ViewGroup;

public interface ViewHolderFactory<T extends Selectable2> {
    SelectableViewHolder<T> createViewHolder(ViewGroup parent);
}
