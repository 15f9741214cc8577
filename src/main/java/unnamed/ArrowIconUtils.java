package unnamed;

import android.widget.ImageView;

/**
 * The expand arrow of a collapsible row: it points down while the row is folded and turns up
 * once the row is expanded.
 */
public class ArrowIconUtils {

    public static void setArrowIcon(ImageView arrowView, boolean expanded) {
        arrowView.setRotation(expanded ? 180f : 0f);
    }
}
