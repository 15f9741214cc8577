package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The popup PopupMenuHelper builds on large screens; it is given its menu when shown. Sub-menus
 * are not cascaded: the items show as one list, as in StandardPopupMenu.
 */
public class CascadingPopupMenu extends StandardPopupMenu {
    public CascadingPopupMenu(Context context, View anchor, int defStyleAttr, int defStyleRes,
                              boolean overflowOnly) {
        super(context, null, anchor, defStyleAttr, defStyleRes, overflowOnly);
    }
}
