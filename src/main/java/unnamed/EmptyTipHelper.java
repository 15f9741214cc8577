package unnamed;

import android.view.ViewGroup;

/**
 * UiUtils' empty tip under the name the older live room's chat and download list use.
 */
public class EmptyTipHelper extends UiUtils {

    /** Shows the tip over the container; a failure shows the same tip. */
    public static void show(ViewGroup container, CharSequence tip, boolean failed) {
        showEmptyTip(container, tip == null ? "" : tip.toString());
    }

    public static void hide(ViewGroup container) {
        hideEmptyTip(container);
    }
}
