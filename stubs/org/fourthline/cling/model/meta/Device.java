// Stands in for Cling's org.fourthline.cling.model.meta.Device: a UPnP device with its services and embedded devices.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.List;

public abstract class Device {

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Service[] services;
    private final Device[] embeddedDevices;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details,
                     Service[] services, Device[] embeddedDevices) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services != null ? services : new Service[0];
        this.embeddedDevices = embeddedDevices != null ? embeddedDevices : new Device[0];
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public Device[] getEmbeddedDevices() {
        return embeddedDevices;
    }

    /**
     * Gives the type name, or an empty string without a type; Cling's builds the text from the
     * manufacturer and model details.
     */
    public String getDisplayString() {
        return type != null ? type.getType() : "";
    }

    /** This device and its embedded devices of the given type. */
    public Device[] findDevices(DeviceType deviceType) {
        List<Device> found = new ArrayList<>();
        if (deviceType.equals(type)) {
            found.add(this);
        }
        for (Device d : embeddedDevices) {
            for (Device f : d.findDevices(deviceType)) {
                found.add(f);
            }
        }
        return found.toArray(new Device[0]);
    }

    /** The first service of the given type on this device or an embedded one, or null. */
    public Service findService(ServiceType serviceType) {
        for (Service s : services) {
            if (serviceType.equals(s.getServiceType())) {
                return s;
            }
        }
        for (Device d : embeddedDevices) {
            Service s = d.findService(serviceType);
            if (s != null) {
                return s;
            }
        }
        return null;
    }
}
