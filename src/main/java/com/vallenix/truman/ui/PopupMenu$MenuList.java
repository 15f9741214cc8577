/*
 * Builds one row per menu item in this LinearLayout. set copies the given items into the list
 * returned by getItems, removes the old rows, then adds a MenuItemView for each item and sets its
 * icon, title, divider and click listener.
 */
package com.vallenix.truman.ui;

import androidx.media.MediaBrowserServiceCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Linear layout that holds list of menu items
 */

public class PopupMenu$MenuList extends LinearLayout {
    MediaBrowserServiceCompat.a menuItem;

    static List getItems(PopupMenu$MenuList list) {
        return null;
    }

    protected PopupMenu$MenuList() {
        super(null);
    }

    /**
     * A null argument keeps the current items and only rebuilds the rows; a non-null list, even an
     * empty one, replaces them.
     */
    public void set(List<MediaBrowserServiceCompat.a> items) {
        int i;

        if (items != null) {
            getItems(this).clear();
            for (MediaBrowserServiceCompat.a item : items) {
                getItems(this).add(item);
            }
        }

        // Old rows are removed first so calling set again does not stack duplicate rows.
        removeAllViews();

        for (i = 0; i < getItems(this).size(); i++) {
            // A final copy of i, so the click listener, which runs later, sees this row's index
            // rather than the loop's last value.
            final int position = i;
            MediaBrowserServiceCompat.a item = (MediaBrowserServiceCompat.a) getItems(this).get(i);
            PopupMenu$MenuItemView menuItemView = new PopupMenu$MenuItemView(menuItem, getContext());
            addView(menuItemView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView menuIcon = menuItemView.getIconView();
            TextView menuTitle = menuItemView.getTitleView();

            // A nonzero d() value is used as a drawable resource id; zero hides the icon with GONE
            // so the row keeps no space for it.
            if (item.d() != 0) {
                menuIcon.setImageDrawable(getResources().getDrawable(item.d()));
                menuIcon.setVisibility(VISIBLE);
            } else {
                menuIcon.setVisibility(GONE);
            }

            menuTitle.setText(item.e());

            // Only the first row hides its divider, so dividers appear between rows.
            if (i == 0) {
                menuItemView.dividerView.setVisibility(GONE);
            } else {
                menuItemView.dividerView.setVisibility(VISIBLE);
            }

            menuItemView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    getItems(PopupMenu$MenuList.this).get(position);
                }
            });
        }
    }
}
