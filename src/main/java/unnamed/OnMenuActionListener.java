/*
 * A callback for the two actions a menu item can trigger, each receiving the menu and the chosen
 * item.
 */
package unnamed;

import android.view.MenuItem;
import androidx.appcompat.view.menu.MenuBuilder;

public interface OnMenuActionListener {
    void onPrimaryAction(MenuBuilder menu, MenuItem item);

    void onSecondaryAction(MenuBuilder menu, MenuItem item);
}
