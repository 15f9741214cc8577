/*
 * Inflates the popup_menu_item layout into this LinearLayout and keeps its divider, icon and title
 * views so a menu list can fill them for each item.
 */
package com.vallenix.truman.ui;

import android.content.Context;
import androidx.media.MediaBrowserServiceCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;

/**
 * Class that represents one menu item inside menu item list
 */ 
public class PopupMenu$MenuItemView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    /**
     * Package-visible so the list can show or hide the divider directly.
     */
    View dividerView;

    public PopupMenu$MenuItemView(MediaBrowserServiceCompat.a item, Context context) {
        this(item, context, null);
    }
    
    private PopupMenu$MenuItemView(MediaBrowserServiceCompat.a item, Context context, AttributeSet attrs) {
        super(context, null);
        // Inflating with this as the root attaches the layout's views as children, so the lookups
        // below search that inflated content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu_item, this);

        dividerView = view.findViewById(R.id.menu_divider);
        iconView = (ImageView) view.findViewById(R.id.menu_icon);
        titleView = (TextView) view.findViewById(R.id.menu_title);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
