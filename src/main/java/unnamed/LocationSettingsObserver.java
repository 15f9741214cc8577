/*
 * Reruns BluetoothEnabler's whole check chain after location settings were opened, then detaches
 * itself from the activity lifecycle.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;
import androidx.lifecycle.LifecycleObserver;

public class LocationSettingsObserver implements LifecycleStateObserver {

    final LocationSettingsAction settingsAction;
    /**
     * Holds this observer itself; LocationSettingsAction sets it after construction, so the
     * observer can pass itself to removeObserver.
     */
    final AtomicReference ref;

    public LocationSettingsObserver(LocationSettingsAction locationSettingsAction, AtomicReference ref) {
        this.settingsAction = locationSettingsAction;
        this.ref = ref;
    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleHost) {
        // 从位置设置页返回后，移除观察者并重新检查
        if (settingsAction.settingsOpened) {
            settingsAction.settingsOpened = false;
            BluetoothEnabler.getActivity(settingsAction.enabler).getLifecycle().removeObserver((LifecycleObserver) ref.get());

            // The observer is removed before enable runs again. If location is still off and the
            // user opens settings again, that run registers a new observer of its own.
            settingsAction.enabler.enable(BluetoothEnabler.getResultCallback(settingsAction.enabler));

        }
    }
}
