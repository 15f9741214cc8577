package com.vallenix.android.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items. A row view is made by newView and marked with getReuseId as
 * its tag key, so a recycled view is reused only when it carries that mark; bindView fills it.
 */
public abstract class FbListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();
    /** Rows shown above the items (a loading row, say); positions count them first. */
    private final List<View> headerViews = new ArrayList<>();

    public FbListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract int getReuseId();

    protected abstract View newView(LayoutInflater inflater, View convertView, ViewGroup parent);

    protected abstract void bindView(int position, View view);

    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void appendItems(List<T> moreItems) {
        if (moreItems != null) {
            items.addAll(moreItems);
        }
    }

    public void appendItem(T item) {
        items.add(item);
    }

    public void setItem(int position, T item) {
        items.set(position, item);
    }

    public void clear() {
        items.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    public void addHeaderView(View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
        }
    }

    public void removeHeaderView(View view) {
        headerViews.remove(view);
    }

    @Override
    public int getCount() {
        return headerViews.size() + items.size();
    }

    /** The item at a list position; null at a header row. */
    @Override
    public T getItem(int position) {
        return position < headerViews.size() ? null : items.get(position - headerViews.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerViews.size() ? IGNORE_ITEM_VIEW_TYPE : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headerViews.size()) {
            return headerViews.get(position);
        }
        View view = convertView;
        if (view == null || view.getTag(getReuseId()) == null) {
            view = newView(inflater, convertView, parent);
            view.setTag(getReuseId(), Boolean.TRUE);
        }
        bindView(position, view);
        return view;
    }
}
