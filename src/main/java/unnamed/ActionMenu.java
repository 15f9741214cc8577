/*
 * Implements Menu as a flat list of ActionMenuItem objects kept in insertion order. Every add
 * overload ends in add(groupId, itemId, order, title), which stores only the title and item id;
 * group ids, order, submenus, shortcuts and intent options are accepted but change nothing.
 * Lookups and removal scan the list by item id, and getItems hands out that same list, so other
 * code can read or change the menu directly.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionMenu implements Menu {

    private Context context;
    /**
     * CopyOnWriteArrayList iterators walk a snapshot, so removeItem can remove inside its own
     * for-each loop, and callers of getItems can iterate while items are added, without
     * ConcurrentModificationException.
     */
    private List<MenuItem> items = new CopyOnWriteArrayList<>();

    public ActionMenu(Context context) {
        this.context = context;
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Title-only adds get item id 0, so several of them share that id and findItem(0) or
        // removeItem(0) reaches only the first one added.
        return add(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(0, 0, 0, titleRes);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        ActionMenuItem item = new ActionMenuItem(context);
        item.setTitle(title);
        item.setItemId(itemId);
        items.add(item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        // The resource id is resolved to a string here, so the item keeps the text, not the
        // resource id.
        return add(groupId, itemId, order, context.getString(titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        return 0;
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return null;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void close() {

    }

    @Override
    public MenuItem findItem(int id) {
        for (MenuItem item : items) {
            // Ids need not be unique; the first match in insertion order wins, and null is
            // returned when none matches.
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public MenuItem getItem(int index) {
        // The index is the position in insertion order; an out-of-range index throws
        // IndexOutOfBoundsException from the list.
        return items.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public void removeGroup(int groupId) {

    }

    @Override
    public void removeItem(int id) {
        for (MenuItem item : items) {
            if (item.getItemId() == id) {
                // The break stops after the first match, so duplicate ids are removed one per
                // call.
                items.remove(item);
                break;
            }
        }
    }

    @Override
    public void setGroupCheckable(int groupId, boolean checkable, boolean exclusive) {

    }

    @Override
    public void setGroupEnabled(int groupId, boolean enabled) {

    }

    @Override
    public void setGroupVisible(int groupId, boolean visible) {

    }

    @Override
    public void setQwertyMode(boolean isQwerty) {

    }

    @Override
    public int size() {
        return items.size();
    }

    public List<MenuItem> getItems() {
        // Returns the live backing list, not a copy; changes made through it change this menu.
        return items;
    }
}
