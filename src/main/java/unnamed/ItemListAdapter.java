package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter whose rows are made by newView, carry the id getItemViewId gives, and are filled
 * by bindView.
 */
public abstract class ItemListAdapter<T> extends BaseItemAdapter<T> {

    public ItemListAdapter(Context context) {
        super(context);
    }

    protected abstract View newView(LayoutInflater inflater, ViewGroup parent);

    protected abstract int getItemViewId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = newView(inflater, parent);
        view.setId(getItemViewId());
        return view;
    }

    /**
     * Shows a copy of the given items: the adapter keeps its own list, so the caller's list and
     * the shown one are added to separately.
     */
    @Override
    public void setItems(List<T> items) {
        if (items != this.items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return getCount();
    }

    public void clearItems() {
        clear();
    }
}
