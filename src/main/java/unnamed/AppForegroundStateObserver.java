/*
 * Turns lifecycle start and stop events into AppForegroundState values and broadcasts each change
 * as a StateEvent on RxBus; every other event is ignored.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public final class AppForegroundStateObserver implements LifecycleEventObserver {

    AppForegroundStateObserver() {
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                AppForegroundState.setState(AppForegroundState.STATE_FOREGROUND);
                // The event carries the value just stored, and RxBus drops it when nothing is
                // subscribed.
                RxBus.getInstance().post(new StateEvent(AppForegroundState.getState()));
                break;
            case ON_STOP:
                AppForegroundState.setState(AppForegroundState.STATE_BACKGROUND);
                RxBus.getInstance().post(new StateEvent(AppForegroundState.getState()));
                break;
            default:
                break;
        }
    }
}
