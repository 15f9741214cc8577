/*
 * List adapter that flattens sections into one list, where each section gives a header row
 * followed by its items. Subclasses supply the section count, the item counts and the two kinds of
 * views. getCount, getItemViewType and getView map each flat position to a (section, item) pair
 * through getSectionItem, where item -1 marks the header.
 */
package com.vallenix.android.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionAdapter extends BaseAdapter {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SECTION = 1;

    @Override
    public final int getCount() {
        int sum = 0;
        for (int i = 0, count = getSectionCount(); i < count; ++i) {
            // The +1 counts each section's header. Sections with 2 and 3 items give 7 rows.
            sum += getItemCount(i) + 1;
        }
        return sum;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int[] sectionItem = getSectionItem(position);
        return sectionItem[1] != -1 ? TYPE_ITEM : TYPE_SECTION;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] sectionItem = getSectionItem(position);
        if (sectionItem[1] == -1) {
            return getSectionView(sectionItem[0], convertView, parent);
        }
        return getItemView(sectionItem[0], sectionItem[1], convertView, parent);
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCount(int section);

    protected abstract View getItemView(int section, int item, View convertView, ViewGroup parent);

    protected abstract View getSectionView(int section, View convertView, ViewGroup parent);

    /**
     * Example with sections of sizes [2, 3] and position 3: in section 0, result becomes 2, which
     * is not below 2, so it drops to 0. In section 1, result becomes -1, which gives {1, -1}, the
     * header of section 1. Position 4 gives {1, 0}.
     */
    private int[] getSectionItem(int position) {
        int result = position;
        for (int i = 0, count = getSectionCount(); i < count; ++i) {
            --result;
            int itemCount = getItemCount(i);
            if (result < itemCount) {
                return new int[] { i, result };
            }
            result -= itemCount;
        }
        // Reached only when position is at or beyond getCount().
        throw new RuntimeException("Invalid position");
    }
}
