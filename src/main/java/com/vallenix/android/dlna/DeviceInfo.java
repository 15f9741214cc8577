package com.vallenix.android.dlna;

import org.fourthline.cling.model.meta.Device;

/**
 * A renderer found on the network, with the name shown for it in the device list.
 */
public class DeviceInfo {

    private final Device device;

    private final String name;

    public DeviceInfo(Device device, String name) {
        this.device = device;
        this.name = name;
    }

    public Device getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }
}
