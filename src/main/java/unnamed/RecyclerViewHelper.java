package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Settings shared by the goods lists. Their cards rebind on every countdown tick, so change
 * animations are turned off to keep a rebound card from flashing.
 */
public class RecyclerViewHelper {

    public static void apply(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }
}
