/*
 * Handles the buttons of the location-off dialog. The positive button registers a lifecycle
 * observer and then opens the system location settings; the observer later restarts
 * BluetoothEnabler's checks. The negative button ends the flow with false.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.app.ui.dialog.AlertDialog;

import java.util.concurrent.atomic.AtomicReference;

public class LocationSettingsAction implements AlertDialog.ButtonListener {
    /**
     * Set to true after the settings screen is started. LocationSettingsObserver acts only while
     * it is true and clears it first, so the recheck runs once per visit to settings.
     */
    public boolean settingsOpened;
    public final BluetoothEnabler enabler;

    LocationSettingsAction(BluetoothEnabler bluetoothEnabler) {
        this.enabler = bluetoothEnabler;
    }

    @Override
    public void onPositive() {
        final AtomicReference<LocationSettingsObserver> ref = new AtomicReference<>();
        LocationSettingsObserver observer = new LocationSettingsObserver(this, ref);
        ref.set(observer);
        BluetoothEnabler.getActivity(enabler).getLifecycle().addObserver(observer);

        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BluetoothEnabler.getActivity(enabler).startActivity(intent);
        settingsOpened = true;
    }

    @Override
    public void onNegative() {
        //退出
        BluetoothEnabler.getResultCallback(enabler).accept(false);
    }
}
