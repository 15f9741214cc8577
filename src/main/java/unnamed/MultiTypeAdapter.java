package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter whose rows are made by the delegate registered for each item's class. An item
 * whose class was not registered throws when its row is asked for.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<BaseItemDelegate<?, ?>> delegates = new ArrayList<>();
    private List<?> items = Collections.emptyList();

    /** Rows of items of this class are made by the delegate; a second register of a class replaces the first. */
    public <T> void register(Class<? extends T> clazz, BaseItemDelegate<T, ?> delegate) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            delegates.set(index, delegate);
        } else {
            classes.add(clazz);
            delegates.add(delegate);
        }
    }

    public void setItems(List<?> items) {
        this.items = items == null ? Collections.emptyList() : items;
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = items.get(position).getClass();
        int index = classes.indexOf(clazz);
        if (index < 0) {
            // A subclass of a registered class uses the delegate of its registered superclass.
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isAssignableFrom(clazz)) {
                    return i;
                }
            }
            throw new IllegalStateException("No delegate registered for " + clazz.getName());
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItemDelegate<Object, RecyclerView.ViewHolder> delegate =
                (BaseItemDelegate<Object, RecyclerView.ViewHolder>) delegates.get(holder.getItemViewType());
        delegate.onBindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
