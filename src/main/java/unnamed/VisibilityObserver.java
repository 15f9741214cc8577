/*
 * A callback for a view's visibility change with an int, plus a registrar that accepts one
 * observer.
 */
package unnamed;

import android.view.View;

public interface VisibilityObserver {
    void onVisibilityChanged(View visible, final int meta);

    interface ObserverRegistrar{
        void setObserver(VisibilityObserver visibilityObserver);
    }
}
