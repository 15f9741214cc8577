/*
 * List adapter that lays out header views, then data items, then footer views in one position
 * range. Positions below the header count map to headers, the next getItemCount positions to items
 * shifted by the header count, and the rest to footers. Header and footer views are returned as
 * given, while item views come from the abstract create and bind methods. All three lists are
 * CopyOnWriteArrayList, so each change copies the list and reads never see one half-done.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 具有header和footer的adapter
 *
 */
public abstract class HeaderFooterAdapter<T> extends BaseAdapter {

    private List<T> items = new CopyOnWriteArrayList<T>();

    protected Context context;
    protected LayoutInflater inflater;

    private List<View> headerViews;
    private List<View> footerViews;

    public HeaderFooterAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        headerViews = new CopyOnWriteArrayList<View>();
        footerViews = new CopyOnWriteArrayList<View>();
    }

    public void addHeaderView(int location, View headerView) {
        // Inserts at the given index without the duplicate check the other add methods make; an
        // index beyond the header count throws.
        headerViews.add(location, headerView);
    }

    public void addHeaderView(View headerView) {
        if (!headerViews.contains(headerView)) {
            headerViews.add(headerView);
        }
    }

    public void addFooterView(View footerView) {
        if (!footerViews.contains(footerView)) {
            footerViews.add(footerView);
        }
    }

    public void removeHeaderView(View headerView) {
        headerViews.remove(headerView);
    }

    public void clearHeaders() {
        headerViews.clear();
    }

    public void clearFooters() {
        footerViews.clear();
    }

    /**
     * Replaces the items; callers still need notifyDataSetChanged for the list to redraw, since
     * none of the mutators call it.
     */
    public void setItems(List<T> items){
        clearItems();
        this.items.addAll(items);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    public void removeItem(int position) {
        this.items.remove(position);
    }

    public void removeItem(T item) {
        this.items.remove(item);
    }

    @Override
    public int getCount() {
        // With 2 headers, 3 items and 1 footer the count is 6: positions 0-1 are headers, 2-4 are
        // items 0-2, and 5 is footer 0.
        return getItemCount() + getHeaderCount() + getFooterCount();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(toItemIndex(position));
    }

    public List<T> getItems() {
        if (this.items == null) {
            this.items = new CopyOnWriteArrayList<T>();
        }
        return this.items;
    }

    private int toItemIndex(int position) {
        return position - getHeaderCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= (getItemCount() + getHeaderCount());
    }

    private static final int ITEM_VIEW_TYPE_HEADER = -2;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeaderPosition(position)) {
            return headerViews.get(position);
        } else if (isFooterPosition(position)) {
            return footerViews.get(position - getHeaderCount() - getItemCount());
        }
        // A recycled view is reused only when its id equals the item layout id, which is stamped
        // onto every created item view; otherwise a new one is made.
        if (convertView == null || getItemLayoutId() != convertView.getId()) {
            convertView = createItemView(inflater, convertView, parent);
            convertView.setId(getItemLayoutId());
        }
        // bindItemView gets the adapter position, not the item index; getItem(position) converts
        // it.
        bindItemView(position, convertView);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        if (isHeaderPosition(position)) {
            return false;
        } else if(isFooterPosition(position)) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // Headers and footers share a negative view type, which ListView does not keep for
            // recycling, so they never come back as convertView for items.
            return ITEM_VIEW_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }


    /**
     * 获取item view的id
     */
    protected abstract int getItemLayoutId();

    /**
     * 创建view
     */
    protected abstract View createItemView(LayoutInflater inflater, View convertView,
                                           ViewGroup parent);


    /**
     * 绑定view
     */
    protected abstract void bindItemView(int position, View convertView);

    @Override
    public long getItemId(int position) {
        return position;
    }


}
