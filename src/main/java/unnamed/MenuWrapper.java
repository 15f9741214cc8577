/*
 * Wraps support menu items and sub-menus in framework MenuItem and SubMenu wrappers, caching one
 * wrapper per support object so repeated calls return the same instance. Both caches are created
 * on first use, and anything that is not a support type is passed back unchanged. clearCache
 * empties both caches, while the removal methods prune only the item cache.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

public abstract class MenuWrapper {

    protected final Context context;

    private CompactArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    private CompactArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    protected MenuWrapper(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            final SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new CompactArrayMap<>();
            }
            menuItem = menuItemCache.get(menuItem);//第一次wrapper为空
            if (menuItem == null) {
                menuItem = new MenuItemWrapperICS(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, menuItem);
            }
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            final SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new CompactArrayMap<>();
            }
            SubMenu subMenuWrapper = subMenuCache.get(supportSubMenu);
            if (subMenuWrapper == null) {
                subMenuWrapper = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, subMenuWrapper);
            }
            return subMenuWrapper;
        }
        return subMenu;
    }

    final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    final void removeByGroupId(int groupId) {
        if (menuItemCache == null) {
            return;
        }
        for (int i = 0; i < menuItemCache.size(); i++) {
            SupportMenuItem smi = menuItemCache.keyAt(i);
            if (smi.getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                // Steps back after removeAt because the next entry shifts into index i. For
                // example, groups [2, 2, 5] with groupId 2 remove both 2s instead of skipping the
                // second.
                i--;
            }
        }
    }

    final void removeById(int id) {
        if (menuItemCache == null) {
            return;
        }
        for (int i = 0; i < menuItemCache.size(); i++) {
            SupportMenuItem smi = menuItemCache.keyAt(i);
            if (smi.getItemId() == id) {
                menuItemCache.removeAt(i);
                // Stops at the first entry with that id, so at most one wrapper is removed.
                break;
            }
        }
    }
}
