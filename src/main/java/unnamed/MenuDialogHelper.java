/*
 * Shows a menu's items as a list inside an AlertDialog attached to a window, and relays clicks,
 * keys and close events between that dialog and the menu. show() creates the list presenter,
 * registers this helper as the presenter's callback and as the dialog's click, key and dismiss
 * listener, then shows the dialog. Item clicks reach the menu through onClick, any dismissal tells
 * the presenter the menu closed, and onMenuClosed dismisses the dialog before forwarding to the
 * optional callback. dismiss() does nothing until show() has created the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;

class MenuDialogHelper implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, MenuView.Callback2 {
    private MenuBuilder menuBuilder;
    private AlertDialog dialog;
    MenuListPresenter menuPresenter;
    private MenuView.Callback2 callback;

    public MenuDialogHelper(MenuBuilder menu) {
        this.menuBuilder = menu;
    }

    public void show(IBinder token) {
        MenuBuilder menu = this.menuBuilder;
        AlertDialog.Builder builder = new AlertDialog.Builder(menu.getContext());
        // The presenter is built from the builder's context rather than the menu's, so list rows
        // are inflated with the dialog builder's context.
        this.menuPresenter = new MenuListPresenter(builder.getContext(), R.layout.abc_list_menu_item_layout);
        this.menuPresenter.setCallback(this);
        this.menuBuilder.addMenuPresenter(this.menuPresenter);
        // Adapter positions are the "which" values that onClick later receives, which is why
        // onClick can look the item up by position.
        builder.setAdapter(this.menuPresenter.getAdapter(), this);
        // A custom header view replaces the icon and title entirely; the icon and title are used
        // only when no header view exists.
        View headerView = menu.getHeaderView();
        if (headerView != null) {
            builder.setCustomTitle(headerView);
        } else {
            builder.setIcon(menu.getHeaderIcon()).setTitle(menu.getHeaderTitle());
        }
        builder.setOnKeyListener(this);
        this.dialog = builder.create();
        // Set on the created dialog, so every dismissal, including those from onKey and dismiss(),
        // reaches onDismiss.
        this.dialog.setOnDismissListener(this);
        WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
        // A given token attaches the dialog to that window.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // With a null token the layout params keep whatever token they already had.
        if (token != null) {
            lp.token = token;
        }
        // This flips how the window relates to the input method.
        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        this.dialog.show();
    }

    /**
     * Menu and back keys close the menu as a press-and-release pair: the first down (repeat count
     * 0) starts tracking on the decor view's key dispatcher state and is consumed, and a later
     * uncanceled up that is still tracked closes every menu and dismisses. Repeats, untracked ups,
     * other keys, or a missing window, decor view or dispatcher state all fall through to the
     * menu's shortcut handling, whose result is returned.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Window win;
        View decor;
        KeyEvent.DispatcherState ds;
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                win = this.dialog.getWindow();
                if (win != null && (decor = win.getDecorView()) != null) {
                    ds = decor.getKeyDispatcherState();
                    if (ds != null) {
                        ds.startTracking(event, this);
                        return true;
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                win = this.dialog.getWindow();
                if (win != null && (decor = win.getDecorView()) != null) {
                    ds = decor.getKeyDispatcherState();
                    if (ds != null && ds.isTracking(event)) {
                        this.menuBuilder.close(true);
                        dialog.dismiss();
                        return true;
                    }
                }
            }
        }
        return this.menuBuilder.performShortcut(keyCode, event, 0);
    }

    public void dismiss() {
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Runs for every dismissal, so the presenter is always told the menu closed, with the flag set
     * for all menus.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        this.menuPresenter.onCloseMenu(this.menuBuilder, true);
    }

    /**
     * "which" is the clicked row's adapter position; the item there is run as a menu action with
     * flags 0.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.menuBuilder.performItemAction((MenuItemImpl) this.menuPresenter.getAdapter().getItem(which), 0);
    }

    /**
     * The dialog is dismissed only when all menus are closing or this helper's own menu closed; a
     * submenu closing alone leaves it open, yet the callback is told in every case.
     */
    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        if (allMenusAreClosing || menu == this.menuBuilder) {
            dismiss();
        }
        MenuView.Callback2 callback2 = this.callback;
        if (callback2 != null) {
            callback2.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    /**
     * Returns false when no callback is set, meaning the submenu selection was not handled here.
     */
    @Override
    public boolean onSubMenuSelected2(MenuBuilder subMenu) {
        MenuView.Callback2 callback2 = this.callback;
        if (callback2 != null) {
            return callback2.onSubMenuSelected2(subMenu);
        }
        return false;
    }
}
