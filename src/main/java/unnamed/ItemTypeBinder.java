package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An untyped {@link BaseItemDelegate}: its rows are plain view holders and its items plain
 * objects, which the subclass casts.
 */
public abstract class ItemTypeBinder extends BaseItemDelegate<Object, RecyclerView.ViewHolder> {
}
