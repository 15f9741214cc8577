package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
/**
 * Interface for a view that can be initialized with a menu.
 */
public interface Initializable {
  /**
   * Interface for an item view that can be initialized with menu item data.
   */
  public interface MenuItemView {

    /**
     * Initialize the item view with the given item data.
     *
     * @param menuItemData the data used to populate this view
     * @param menuType     the menu type
     */
    void initialize(MenuItemImpl menuItemData, int menuType);

    /**
     * Returns the menu item whose data is used to populate this view.
     *
     * @return the menu item represented by this view
     */
    MenuItemImpl getItemData();

    /**
     * Whether the condensed title should be preferred over the full title.
     *
     * @return whether the condensed title should be preferred
     */
    boolean prefersCondensedTitle();
  }

  /**
   * Initialize the view with the provided menu builder.
   *
   * @param menu MenuBuilder to initialize the view with.
   */
  void initialize(MenuBuilder menu);
}
