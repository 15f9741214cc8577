package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of items, each shown in a view the subclass creates (tagged with its
 * {@link #getItemViewId()} for reuse) and binds, followed by extra views added as they are
 * (labels, rows that act by themselves, a footer).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private final List<View> extraViews = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    protected abstract View createItemView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindItemView(int position, View view);

    protected abstract int getItemViewId();

    public void appendItems(List<T> moreItems) {
        if (moreItems != null) {
            items.addAll(moreItems);
        }
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void clearItems() {
        items.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    public void addExtraView(View view) {
        extraViews.add(view);
    }

    public void clearExtraViews() {
        extraViews.clear();
    }

    @Override
    public int getCount() {
        return items.size() + extraViews.size();
    }

    /** The item at a position; null at an extra view. */
    @Override
    public T getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= items.size()) {
            return extraViews.get(position - items.size());
        }
        View view = convertView;
        if (view == null || view.getTag(getItemViewId()) == null) {
            view = createItemView(LayoutInflater.from(context), parent);
            view.setTag(getItemViewId(), Boolean.TRUE);
        }
        bindItemView(position, view);
        return view;
    }
}
