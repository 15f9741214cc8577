package unnamed;

import android.view.View;

import com.vallenix.android.ui.tablayout.TabLayout;

/** Small view rules of the sale pages. */
public class SaleUiUtils {

    public static int visibilityOf(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * The title bar tint skips the tab strip (and so all of its tabs), which keep their own colours.
     */
    public static Boolean applyColor(View view) {
        return !(view instanceof TabLayout);
    }
}
