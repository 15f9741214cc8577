/*
 * Adapts a SupportSubMenu to the platform SubMenu interface by forwarding each call to it. Each
 * setter returns this wrapper instead of whatever the delegate returns, so chained calls keep
 * going through the wrapper.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

class SubMenuWrapper extends MenuItemWrapper implements SubMenu {
    /**
     * This field keeps the delegate typed as a sub-menu for the header and icon calls, alongside
     * the reference passed to the superclass.
     */
    private final SupportSubMenu delegate;

    SubMenuWrapper(Context context, SupportSubMenu delegate) {
        super(context, delegate);
        this.delegate = delegate;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        delegate.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        delegate.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        delegate.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        delegate.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        delegate.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        delegate.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        delegate.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        delegate.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // The delegate's item goes through the inherited wrapMenuItem, so callers get a wrapped
        // item instead of the support type.
        return wrapMenuItem(delegate.getItem());
    }
}
