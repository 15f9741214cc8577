/*
 * Wraps an AppCompat MenuPopupWindow as a menu presenter. show registers it on a MenuBuilder,
 * showLoading builds an item adapter for that menu and shows the popup under the anchor, and
 * hideLoading dismisses it. Dismissing the window closes the menu and then tells the dismiss
 * listener. The menu closing (onCloseMenu) hides the window and passes the event on to the
 * presenter callback. Anchor, gravity and the icon setting are stored, and they take effect the
 * next time the popup is shown.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.MenuPopupWindow;

/**
 * A menu shown as one drop-down list under its anchor (PopupMenuHelper's popup on ordinary
 * screens). The ListHost members are the popup's show, dismiss, is-showing and list.
 */
public class StandardPopupMenu extends AbstractPopupMenu implements PopupWindow.OnDismissListener {
    private final Context context;
    private final boolean overflowOnly;
    private final MenuPopupWindow window;
    private MenuBuilder menu;
    private MenuItemAdapter adapter;
    private View anchor;
    private PopupWindow.OnDismissListener dismissListener;
    private androidx.appcompat.view.menu.MenuPresenter.Callback callback;
    private boolean forceShowIcon;
    private int dropDownGravity;

    public StandardPopupMenu(Context context, MenuBuilder menu, View anchor, int defStyleAttr,
                             int defStyleRes, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchor = anchor;
        this.overflowOnly = overflowOnly;
        // The window reports dismissals to onDismiss and item clicks to this object's inherited
        // click handling. Modal mode keeps focus in the popup, and INPUT_METHOD_NOT_NEEDED lets it
        // show without regard to the soft keyboard.
        window = new MenuPopupWindow(context, null, defStyleAttr, defStyleRes);
        window.setOnDismissListener(this);
        window.setOnItemClickListener(this);
        window.setModal(true);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    @Override
    public void show(MenuBuilder menu) {
        this.menu = menu;
        menu.addMenuPresenter(this, context);
    }

    @Override
    public void showLoading() {
        // isEmpty is true while the window is showing, so a second call while it is open does
        // nothing. A missing anchor or menu also skips showing.
        if (isEmpty() || anchor == null || menu == null) {
            return;
        }
        adapter = new MenuItemAdapter(menu, LayoutInflater.from(context), overflowOnly,
                R.layout.abc_popup_menu_item_layout);
        adapter.setForceShowIcon(forceShowIcon);
        window.setAdapter(adapter);
        window.setAnchorView(anchor);
        window.setDropDownGravity(dropDownGravity);
        // The content width is measured with half the screen width as the limit, for example 540
        // px on a display 1080 px wide.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        window.setContentWidth(measureContentWidth(adapter, null, context, maxWidth));
        window.show();
    }

    @Override
    public void hideLoading() {
        // Only a showing window is dismissed, so a call from onCloseMenu or from a caller does
        // nothing once it is already closed.
        if (isEmpty()) {
            window.dismiss();
        }
    }

    /** Whether the popup is showing. */
    @Override
    public boolean isEmpty() {
        return window.isShowing();
    }

    @Override
    public ListView getListView() {
        return window.getListView();
    }

    @Override
    public void onDismiss() {
        // Closing the menu runs its presenters' onCloseMenu before the outside dismiss listener
        // hears of the dismissal.
        if (menu != null) {
            menu.close();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void setHorizontalOffset(int px) {
        window.setHorizontalOffset(px);
    }

    @Override
    public void setVerticalOffset(int px) {
        window.setVerticalOffset(px);
    }

    @Override
    public void setAnchorView(View v) {
        anchor = v;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void setDropDownGravity(int gravity) {
        dropDownGravity = gravity;
    }

    @Override
    public void setOverlapAnchor(boolean overlap) {
        window.setOverlapAnchor(overlap);
    }

    /** PopupMenuHelper hands its force-show-icon setting here. */
    @Override
    public void setModal(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
        // A live adapter is updated at once. Otherwise showLoading applies the stored value to the
        // next adapter.
        if (adapter != null) {
            adapter.setForceShowIcon(forceShowIcon);
        }
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(androidx.appcompat.view.menu.MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // Returning false reports the submenu as not handled.
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Close events for any other menu are ignored, so only this popup's own menu hides it and
        // reaches the callback.
        if (menu != this.menu) {
            return;
        }
        hideLoading();
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public androidx.appcompat.view.menu.MenuView getMenuView(android.view.ViewGroup root) {
        return null;
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
    }
}
