// Stands in for Cling's org.fourthline.cling.android.AndroidUpnpServiceImpl: a bound service whose UPnP network holds only the devices added to its registry (none at first); actions on them fail.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AndroidUpnpServiceImpl extends Service {

    protected UpnpServiceConfiguration configuration;

    protected final Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds only the configuration; Cling's onCreate also starts the UPnP stack and its
        // network transport.
        configuration = createConfiguration();
    }

    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {
        private final List<RegistryListener> listeners = new ArrayList<>();

        private final List<Device> devices = new ArrayList<>();

        private final Registry registry = new Registry() {
            @Override
            public void addListener(RegistryListener listener) {
                listeners.add(listener);
            }

            @Override
            public Collection<Device> getDevices() {
                return Collections.unmodifiableList(devices);
            }

            @Override
            public void addDevice(RemoteDevice device) {
                // one entry a device: a device found again replaces the one known
                devices.removeIf(known -> known.getIdentity().equals(device.getIdentity()));
                devices.add(device);
                // Only remoteDeviceAdded is ever sent; Cling's registry also reports updates,
                // removals and shutdown.
                for (RegistryListener listener : listeners) {
                    listener.remoteDeviceAdded(this, device);
                }
            }
        };

        private final ControlPoint controlPoint = new ControlPoint() {
            @Override
            public void search(int mxSeconds) {
                // No network here: a search ends with no device found.
            }

            @Override
            public void execute(ActionCallback callback) {
                // Fails at once on the calling thread with a null response; Cling runs the action
                // asynchronously.
                callback.failure(callback.getActionInvocation(), null, "No device");
            }
        };

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
