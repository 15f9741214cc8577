package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.R;

/**
 * Wraps a MenuBuilder and a PopupMenuHelper anchored to one view. Listeners are read when an event
 * happens, so setting them after show still applies.
 */
public class MenuPopup {
    private final View anchor;
    private final MenuBuilder menu;
    final PopupMenuHelper popup;
    private final Context context;

    MenuItemClickListener itemClickListener;
    DismissListener dismissListener;

    /**
     * Constructor to create a MenuPopup for the anchor view with the default popup style.
     *
     * @param context The context that will be used to inflate the MenuPopup.
     * @param anchor  Anchor will be the view for which MenuPopup is shown. This
     *                will be the view used initially to position the popup.
     */
    public MenuPopup(@NonNull Context context,
                     @NonNull View anchor) {
        this(context, anchor, Gravity.NO_GRAVITY);
    }

    public MenuPopup(@NonNull Context context,
                     @NonNull View anchor,
                     int gravity) {
        // Defaults to AppCompat's popupMenuStyle attribute and no explicit style resource.
        this(context, anchor, gravity, R.attr.popupMenuStyle, 0);
    }

    public MenuPopup(@NonNull Context context,
                     @NonNull View anchor,
                     int gravity,
                     @AttrRes int popupStyleAttr,
                     @StyleRes int popupStyleRes) {
        this.context = context;
        this.anchor = anchor;
        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public void onMenuModeChange(@NonNull MenuBuilder menu) {

            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuBuilder menu,
                                              @NonNull MenuItem item) {
                // Without a listener, the item is reported as not handled.
                return itemClickListener != null && itemClickListener.onMenuItemClick(item);
            }
        });

        popup = new PopupMenuHelper(context, menu, anchor,
                false, popupStyleAttr, popupStyleRes);
        popup.setGravity(gravity);

        // Registered once here. Assigning dismissListener later is enough, since it is read at
        // dismiss time.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss2(MenuPopup.this);
                }
            }
        });
    }

    /**
     * 设置菜单的浮动弹出位置。
     *
     * @param gravity 对齐位置
     */
    public void setGravity(int gravity) {
        // Applies to the existing helper and replaces the gravity given to the constructor.
        popup.setGravity(gravity);
    }

    /**
     * Returns the {@link Menu} associated with this popup. Populate the
     * returned Menu with items before calling {@link #show()}.
     */
    public Menu getMenu() {
        return menu;
    }

    /**
     * Show the menu popup anchored to the view specified during construction.
     */
    public void show() {
        popup.show();
    }

    /**
     * Set a listener to receive menu item click events.
     *
     * @param listener Listener that will be notified when a menu item is clicked.
     */
    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface MenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item);
    }

    /**
     * Callback interface used to notify the application that the menu has closed.
     */
    public interface DismissListener {
        public void onDismiss2(MenuPopup menu);
    }
}
