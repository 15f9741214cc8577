// Stands in for Cling's org.fourthline.cling.registry.Registry: the devices known on the network.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.Collection;

public interface Registry {
    void addListener(RegistryListener listener);

    Collection<Device> getDevices();

    /** A device found on the network: known from now on, and told to every listener. */
    void addDevice(RemoteDevice device);
}
