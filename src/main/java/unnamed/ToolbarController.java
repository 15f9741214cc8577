/*
 * Declares the operations a toolbar-like bar exposes: title and subtitle, icon and logo, custom
 * view, navigation modes and tabs, menus and overflow, progress, visibility and saved state. It
 * carries no code, so all behaviour lies in implementations.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.ScrollingTabContainerView;

public interface ToolbarController {
    void collapseActionView();

    void dismissPopupMenus();

    View getCustomView();

    int getDisplayOptions();

    int getNavigationItemCount();

    int getNavigationMode();

    int getProgress();

    int getSecondaryProgress();

    CharSequence getSubtitle();

    CharSequence getTitle();

    int getVisibility();

    boolean hasEmbeddedTabs();

    boolean hasExpandedActionView();

    boolean hasIcon();

    boolean hasLogo();

    boolean hasOverflowMenu();

    /**
     * Paired with saveState; neither takes nor returns the state.
     */
    void restoreState();

    void saveState();

    void setBackground(Drawable backgroundDrawable);

    void setCollapsible(boolean isCollapsible);

    void setCustomView(View customView);

    /**
     * Takes a layout resource id, while setCustomView takes an already built view.
     */
    void setCustomViewResource(int customViewResourceId);

    void setDisplayOptions(int options);

    /**
     * Sets the dropdown items together with the listener for selections in it.
     */
    void setDropdownAdapter(SpinnerAdapter adapter, AdapterView.OnItemSelectedListener onItemSelectedListener);

    void setHomeEnabled(boolean homeEnabled);

    void setIcon(Drawable icon);

    /**
     * Resource id counterpart of setIcon; setSubtitleResource and setTitleResource follow the same
     * pattern.
     */
    void setIconResource(int resId);

    void setLogo(Drawable logoDrawable);

    void setMenu(Menu menu, aw.a presenter);

    /**
     * Takes two presenters of different types, an outer one and an inner one.
     */
    void setMenuPresenters(aw.a outerPresenter, ar.a innerPresenter);

    void setNavigationContentDescription(CharSequence description);

    void setNavigationIcon(Drawable navigationIcon);

    void setNavigationMode(int mode);

    void setProgressResource(int resId);

    void setSubtitle(CharSequence subtitle);

    void setSubtitleResource(int resId);

    void setTabContainer(ScrollingTabContainerView tabView);

    void setTitle(CharSequence title);

    void setTitleResource(int resId);

    void setVisibility(int visibility);

    void setWindowCallback(Window.Callback callback);

    boolean isCollapsed();

    boolean isOverflowMenuShowing();

    boolean isSplitActionBar();

    boolean isTitleTruncated();

    Menu getMenu();

    Context getContext();

    ViewGroup getContainer();

    void setDescription(CharSequence description);

    /**
     * Takes an item id and a long time value and returns a jg.
     */
    jg obtainMenuItem(int itemId, long time);

    void showOverflowMenu();
}
