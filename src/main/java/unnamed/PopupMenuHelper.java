/*
 * Shows a menu in a popup anchored to a view, choosing between a cascading and a standard popup by
 * screen size. getPopup builds the popup lazily and keeps it while it is up. The internal dismiss
 * listener drops it and then forwards to the caller's listener, so the next show builds a new one.
 * Callback and forceShowIcon are pushed to a live popup as well as stored, whereas a new anchor or
 * gravity reaches the popup itself only when one is created.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.R;

public class PopupMenuHelper {
    private final Context context;
    private final MenuBuilder menu;
    private View anchorView;
    private final boolean overflowOnly;
    private final int defStyleAttr;
    private final int defStyleRes;
    private MenuPresenter.Callback callback;
    private PopupWindow.OnDismissListener externalDismissListener;
    private boolean forceShowIcon;
    private AbstractPopupMenu popup;
    private int gravity = Gravity.START;
    /**
     * Kept as a field so that each created popup reports its dismissal back here, which clears the
     * cached instance.
     */
    private final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            PopupMenuHelper.this.onPopupDismissed();
        }
    };

    public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int defStyleAttr, int defStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.defStyleAttr = defStyleAttr;
        this.defStyleRes = defStyleRes;
    }

    public PopupMenuHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int defStyleAttr) {
        this(context, menu, anchorView, overflowOnly, defStyleAttr, 0);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.externalDismissListener = listener;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
        if (this.popup != null) {
            this.popup.setModal(this.forceShowIcon);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Unlike tryShow, a missing anchor is an error here rather than a false result.
     */
    public void show() {
        if (!tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    public AbstractPopupMenu getPopup() {
        if (this.popup == null) {
            this.popup = createPopup();
        }
        return this.popup;
    }

    /**
     * Returns true without showing again when a popup is already up. Otherwise it shows at the
     * anchor's default position, with no coordinate override and no anchor overlap.
     */
    public boolean tryShow() {
        if (isShowing()) {
            return true;
        }
        if (this.anchorView == null) {
            return false;
        }
        showAtPoint(0, 0, false, false);
        return true;
    }

    /**
     * Works like tryShow, but places the popup at the given offsets and lets it overlap the
     * anchor.
     */
    public boolean showAt(int x, int y) {
        if (isShowing()) {
            return true;
        }
        if (this.anchorView == null) {
            return false;
        }
        showAtPoint(x, y, true, true);
        return true;
    }

    private AbstractPopupMenu createPopup() {
        WindowManager wm = (WindowManager) this.context.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize, available from API 17, gives the full display size including system bars;
        // older versions fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        // Compares the smaller side, so orientation does not matter. For example, a 1080×1920
        // screen compares 1080 against the appcompat cascading-menu minimum width.
        boolean isXlargeScreen = Math.min(size.x, size.y) >= this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width);
        AbstractPopupMenu popup;
        if (isXlargeScreen) {
            popup = new CascadingPopupMenu(this.context, this.anchorView, this.defStyleAttr, this.defStyleRes, this.overflowOnly);
        } else {
            popup = new StandardPopupMenu(this.context, this.menu, this.anchorView, this.defStyleAttr, this.defStyleRes, this.overflowOnly);
        }
        popup.show(this.menu);
        popup.setOnDismissListener(this.internalDismissListener);
        popup.setAnchorView(this.anchorView);
        popup.setCallback(this.callback);
        popup.setModal(this.forceShowIcon);
        popup.setDropDownGravity(this.gravity);
        return popup;
    }

    private void showAtPoint(int x, int y, boolean overrideCoordinates, boolean overlapAnchor) {
        AbstractPopupMenu popup = getPopup();
        popup.setOverlapAnchor(overlapAnchor);
        if (overrideCoordinates) {
            int hresult = GravityCompat.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(this.anchorView));
            // Masks the horizontal gravity bits. When they resolve to RIGHT, x is moved left
            // by the anchor's width.
            if ((hresult & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                // Example: with right gravity and an anchor 60px wide, an x of 100 becomes 40.
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // Half of a 48dp square, in pixels. At density 2.0 this is 48, so x 40 and y 200 give
            // bounds (-8, 152, 88, 248), centred on the point.
            int halfSize = (int) (this.context.getResources().getDisplayMetrics().density * 48.0f / 2.0f);
            Rect bounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
            popup.setBounds(bounds);
        }
        popup.showLoading();
    }

    public void dismiss() {
        if (isShowing()) {
            this.popup.hideLoading();
        }
    }

    /**
     * Clearing the field makes getPopup build a fresh popup on the next show, picking up the
     * current anchor and gravity.
     */
    protected void onPopupDismissed() {
        this.popup = null;
        if (this.externalDismissListener != null) {
            this.externalDismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        return this.popup != null && this.popup.isEmpty();
    }

    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
        if (this.popup != null) {
            this.popup.setCallback(callback);
        }
    }
}
