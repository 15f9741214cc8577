/*
 * Lets several callbacks share one FlipPageScrollView callback slot. interceptScroll reports true
 * if any member intercepts, and onScroll reaches every member.
 */
package unnamed;

import com.vallenix.android.ui.pathlayout.FlipPageScrollView;

import java.util.HashSet;
import java.util.Set;

class ScrollCallbackGroup implements FlipPageScrollView.ScrollCallback {
    /**
     * A HashSet, so adding the same callback twice keeps one copy, and members are visited in an
     * order not tied to the order of addCallback.
     */
    private Set<FlipPageScrollView.ScrollCallback> callbacks = new HashSet<>();

    public ScrollCallbackGroup addCallback(FlipPageScrollView.ScrollCallback callback) {
        callbacks.add(callback);
        return this;
    }

    @Override
    public boolean interceptScroll(int dx, int dy, int scrollY) {
        // Once a callback handles the scroll, the remaining ones are not asked.
        boolean handled = false;
        for (FlipPageScrollView.ScrollCallback callback : callbacks) {
            if (handled || callback.interceptScroll(dx, dy, scrollY)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onScroll(int dx, int dy, int scrollY) {
        // Every member is told of the scroll, whether or not one of them intercepted it.
        for (FlipPageScrollView.ScrollCallback callback : callbacks) {
            callback.onScroll(dx, dy, scrollY);
        }
    }
}
