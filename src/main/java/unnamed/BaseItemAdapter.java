/*
 * Keeps the items in a public, mutable list, and every change method notifies the adapter. Rows
 * are reused through convertView, with one view type unless getViewType is overridden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of items. Subclasses either override getView, or create a row with
 * createView and fill it with bindView.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected Context context;
    public List<T> items = new ArrayList<>();

    public BaseItemAdapter() {
    }

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items) {
        // A null list becomes a new empty list, so getCount and clear never meet null. A non-null
        // list is kept by reference, so outside changes to it show only after a notify.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType();
    }

    protected int getViewType() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused as it is, so bindView must reset everything it sets. If neither
        // getView nor createView is overridden, the first row throws
        // UnsupportedOperationException.
        View view = convertView != null ? convertView : createView(LayoutInflater.from(parent.getContext()), parent);
        bindView(position, view);
        return view;
    }

    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        throw new UnsupportedOperationException("createView");
    }

    protected void bindView(int position, View view) {
    }
}
