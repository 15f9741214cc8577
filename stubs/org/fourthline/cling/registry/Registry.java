// Stands in for Cling's org.fourthline.cling.registry.Registry: the devices known on the network.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.Collection;

public interface Registry {
    void addListener(RegistryListener listener);

    Collection<Device> getDevices();
}
