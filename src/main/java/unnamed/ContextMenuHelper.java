/*
 * Attaches a long-press context menu to a view, building copy and delete entries from the item
 * codes passed in. A click forwards that code and the message to the caller's listener. When the
 * message or the listener is null, registration is skipped and any listener already on the view
 * stays.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.hyphenate.chat.Message;

public class ContextMenuHelper {
    public interface MenuClickListener {
        boolean onMenuClick(int item, Message message);
    }

    public static void register(View view, Message content, int[] items, MenuClickListener actionCallback) {
        if (content == null || actionCallback == null) {
            return;
        }
        view.setOnCreateContextMenuListener((menu, v, menuInfo) -> addMenuItems(items, actionCallback, content, menu, v, menuInfo));
    }

    /**
     * Codes other than COPY_ITEM and DELETE_ITEM are ignored, and a repeated code adds a repeated
     * entry. The menu item ids (0 and 1) differ from the codes (1 and 10) that the listener
     * receives.
     */
    private static void addMenuItems(int[] items, MenuClickListener actionCallback, Message content, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        for (int item : items) {
            switch (item) {
                case COPY_ITEM:
                    menu.add(Menu.NONE, 0, Menu.NONE, "复制").setOnMenuItemClickListener(menuItem -> onCopyClicked(actionCallback, item, content, menuItem));
                    break;
                case DELETE_ITEM:
                    menu.add(Menu.NONE, 1, Menu.NONE, "删除").setOnMenuItemClickListener(menuItem -> onDeleteClicked(actionCallback, item, content, menuItem));
                    break;
            }
        }
    }

    /**
     * These are the codes callers pass in items and get back in onMenuClick; they are not the menu
     * item ids.
     */
    static final int COPY_ITEM = 1;
    static final int DELETE_ITEM = 10;

    /**
     * The listener's return value becomes the menu click result.
     */
    private static boolean onCopyClicked(MenuClickListener actionCallback, int item, Message content, MenuItem menuItem) {
        return actionCallback.onMenuClick(item, content);
    }

    private static boolean onDeleteClicked(MenuClickListener actionCallback, int item, Message content, MenuItem item1) {
        return actionCallback.onMenuClick(item, content);
    }

}
