// Stands in for Cling's org.fourthline.cling.model.types.UDAServiceType: a service type in the UPnP forum namespace.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
