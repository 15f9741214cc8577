// Stands in for Cling's org.fourthline.cling.model.meta.LocalDevice: a device this process offers.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class LocalDevice extends Device {

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details,
                       Service[] services, Device[] embeddedDevices) {
        super(identity, type, details, services, embeddedDevices);
    }
}
