// Stands in for Cling's org.fourthline.cling.model.meta.RemoteDevice: a device found on the network.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

    public RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details,
                        Service[] services, Device[] embeddedDevices) {
        super(identity, type, details, services, embeddedDevices);
    }
}
