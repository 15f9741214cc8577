package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Shared behaviour for popup menus: item clicks, width measurement and adapter unwrapping.
 * Positioning and showing are left to subclasses.
 */
public abstract class AbstractPopupMenu implements AdapterView.OnItemClickListener, MenuPresenter, ListHost {

    private Rect bounds;

    AbstractPopupMenu() {
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return this.bounds;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list adapter may be a HeaderViewListAdapter. The clicked item is taken from the
        // outer adapter, whose positions include headers, while the menu comes from the unwrapped
        // one.
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        MenuItemAdapter menuAdapter = unwrapAdapter(adapter);
        // The last argument is 0 when start-aligned, otherwise 4.
        menuAdapter.menu.performItemAction(
                (MenuItem) adapter.getItem(position),
                this,
                (isStartAligned()) ? 0 : 4);
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // No-op.
    }

    @Override
    public int getId() {
        // Every instance reports id 0.
        return 0;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // No default item action view support.
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // No default item action view support.
        return false;
    }

    /**
     * Returns whether the starting edge should be used as the anchor point.
     *
     * @return {@code true} if starting edge should be used as anchor
     */
    protected boolean isStartAligned() {
        return true;
    }

    /**
     * Measures the width of the menu.
     *
     * @param adapter         the adapter containing the data and views to measure
     * @param parentViewGroup the parent for adapter inflated views; a {@link FrameLayout}
     *                        is created when it is null
     * @param context         the context used to create the fallback parent
     * @param maxWidth        the maximum allowed width
     * @return the measured width, or maxWidth if the menu width exceeds it
     */
    protected static int measureContentWidth(ListAdapter adapter, ViewGroup parentViewGroup,
                                             Context context, int maxWidth) {
        // Both specs are unconstrained, so each item reports its natural width.
        int maxWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        View itemView = null;
        int itemType = 0;
        int width = 0;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A view is reused only between consecutive items of the same view type, because
            // getView may not handle a convert view of another type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            // The fallback parent is created once, on the first item, so inflated views get layout
            // params. An empty adapter creates nothing and returns 0.
            if (parentViewGroup == null) {
                parentViewGroup = new FrameLayout(context);
            }

            itemView = adapter.getView(i, itemView, parentViewGroup);
            itemView.measure(maxWidthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            // Stops at the first item that reaches maxWidth. Widths 80 and 250 with maxWidth 200
            // return 200 without measuring later items.
            if (itemWidth >= maxWidth) {
                return maxWidth;
            } else if (itemWidth > width) {
                width = itemWidth;
            }
        }
        return width;
    }

    /**
     * Throws ClassCastException if the adapter neither is nor wraps a MenuItemAdapter.
     */
    protected static MenuItemAdapter unwrapAdapter(ListAdapter adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            return (MenuItemAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (MenuItemAdapter) adapter;
    }

    /**
     * @return Whether any visible item in the menu has an icon.
     */
    protected static boolean hasIconItems(MenuBuilder menu) {
        // Hidden items are skipped, and the loop stops at the first visible item with an icon. An
        // empty menu gives false.
        boolean iconFound = false;
        final int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (!menuItem.isVisible()) {
                continue;
            }
            if (menuItem.getIcon() != null) {
                iconFound = true;
                break;
            }
        }

        return iconFound;
    }

    public abstract void setHorizontalOffset(int px);

    public abstract void setVerticalOffset(int px);

    public abstract void setAnchorView(View v);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void show(MenuBuilder menu);

    public abstract void setDropDownGravity(int gravity);

    public abstract void setOverlapAnchor(boolean overlap);

    public abstract void setModal(boolean modal);
}
