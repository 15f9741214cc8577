/*
 * Shows the items of a MenuBuilder in a list, either its non-action items or its visible items,
 * and hides the one expanded item when there is one. List positions are mapped to menu positions
 * by stepping past the expanded item's index. updateExpandedIndex recomputes that index from the
 * menu on construction and on every notifyDataSetChanged. Each row is inflated from the given
 * layout and must be both a ListMenuItemView and an Initializable.MenuItemView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Holds the index of the expanded item within getNonActionItems, or -1 when no item is
     * expanded.
     */
    private int expandedIndex = -1;
    MenuBuilder menu;
    private boolean forceShowIcon;
    private final int itemLayoutRes;
    private final boolean showNonActionItems;

    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    public MenuItemAdapter(MenuBuilder menu, LayoutInflater inflater, boolean showNonActionItems, int itemLayoutRes) {
        this.showNonActionItems = showNonActionItems;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        this.updateExpandedIndex();
    }

    public void setForceShowIcon(boolean forceShow) {
        this.forceShowIcon = forceShow;
    }

    public int getCount() {
        ArrayList<MenuItemImpl> items = this.showNonActionItems ? this.menu.getNonActionItems() : this.menu.getVisibleItems();
        // The list has one row fewer while an item is expanded, because that item is skipped.
        return this.expandedIndex < 0 ? items.size() : items.size() - 1;
    }

    public MenuBuilder getMenu() {
        return this.menu;
    }

    public MenuItemImpl getItemAt(int position) {
        ArrayList<MenuItemImpl> items = this.showNonActionItems ? this.menu.getNonActionItems() : this.menu.getVisibleItems();
        // With expandedIndex 2, position 2 maps to item 3, so item 2 never shows; positions 0 and
        // 1 are unchanged.
        if (this.expandedIndex >= 0 && position >= this.expandedIndex) ++position;

        return items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(this.itemLayoutRes, parent, false);
        }

        int currGroupId = this.getItemAt(position).getGroupId();
        // The first row compares its group with itself, so it never gets a group divider.
        int previousGroupId = position - 1 >= 0 ? this.getItemAt(position - 1).getGroupId() : currGroupId;
        ListMenuItemView itemView = (ListMenuItemView) convertView;
        // A divider is drawn only where the group id changes from the row above and the menu has
        // group dividers turned on.
        itemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && currGroupId != previousGroupId);
        Initializable.MenuItemView initializable = (Initializable.MenuItemView) convertView;
        if (this.forceShowIcon) {
            itemView.setForceShowIcon(true);
        }

        initializable.initialize(this.getItemAt(position), 0);
        return convertView;
    }

    void updateExpandedIndex() {
        MenuItemImpl expandedItem = this.menu.getExpandedItem();
        if (expandedItem != null) {
            ArrayList<MenuItemImpl> items = this.menu.getNonActionItems();
            int count = items.size();

            for (int i = 0; i < count; ++i) {
                MenuItemImpl item = items.get(i);
                if (item == expandedItem) {
                    this.expandedIndex = i;
                    return;
                }
            }
        }

        // This point is reached when nothing is expanded or when the expanded item is not among
        // the non-action items.
        this.expandedIndex = -1;
    }

    public void notifyDataSetChanged() {
        // The index is refreshed before the base notification, so the count and positions read
        // during the redraw already skip the right item.
        this.updateExpandedIndex();
        super.notifyDataSetChanged();
    }
}
