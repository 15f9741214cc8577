package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A lifecycle observer told each time its screen comes back to the foreground (as when the user returns
 * from a settings page the screen opened).
 */
public interface LifecycleStateObserver extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onStateChanged(LifecycleOwner lifecycleHost);
}
