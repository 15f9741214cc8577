// Stands in for Cling's org.fourthline.cling.model.types.UDADeviceType: a device type in the UPnP forum namespace.
package org.fourthline.cling.model.types;

public class UDADeviceType extends DeviceType {

    public UDADeviceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
