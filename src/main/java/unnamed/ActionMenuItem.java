/*
 * Implements MenuItem for ActionMenu, holding only a title, an item id, an icon and an action
 * view. Setters for those fields store the value and return this for chaining; the other setters
 * return this without storing anything, and the matching getters report fixed values such as
 * visible, enabled and unchecked. getActionView builds a default image view from the icon resource
 * the first time it is called, so the icon must be set before that call to appear in it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.app.ui.R;

public class ActionMenuItem implements MenuItem {

    private Context context;
    private Drawable icon;
    private View actionView;
    private CharSequence title;
    private int itemId;
    /**
     * Set only by setIcon(int); getActionView reads it, so an icon given as a Drawable does not
     * reach the default action view.
     */
    private int iconRes;


    public ActionMenuItem(Context context) {

        this.context = context;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        return setTitle(context.getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // No condensed title is kept, so the full title is returned.
        return title;
    }

    /** There is no separate condensed title, so this changes nothing. */
    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // A zero resource id leaves both icon fields unchanged rather than looking up resource 0.
        if (iconRes == 0) {
            return this;
        }
        // The id is stored before the drawable is loaded so getActionView can apply the same
        // resource later.
        this.iconRes = iconRes;
        return setIcon(context.getResources().getDrawable(iconRes));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        return this;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        return this;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        return this;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        return this;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        return this;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {

    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        this.actionView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflating with a null root means layout parameters on the layout's root element are not
        // applied.
        this.actionView = LayoutInflater.from(context).inflate(resId, null);
        return this;
    }

    @Override
    public View getActionView() {
        // The default view is built once and cached in actionView; later setIcon calls do not
        // update it, and setActionView replaces it.
        if (actionView == null) {
            // The cast requires the root of action_bar_item to be an ImageView, otherwise
            // ClassCastException is thrown here.
            ImageView imageView = (ImageView)LayoutInflater.from(context).inflate(R.layout.action_bar_item, null);
            // With no icon resource set, the image view keeps whatever image the layout defines.
            if (iconRes != 0) {
                imageView.setImageResource(iconRes);
            }
            actionView = imageView;
        }
        return actionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }


    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
