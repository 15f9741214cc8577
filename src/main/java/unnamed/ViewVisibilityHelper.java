/*
 * Wraps one View and toggles it between visible and gone.
 */
package unnamed;

import android.view.View;

public class ViewVisibilityHelper {
    private final View view;

    public ViewVisibilityHelper(View view) {
        this.view = view;
    }

    public void setVisible(boolean visible) {
        // GONE is used rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
