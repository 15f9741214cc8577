// Stands in for Cling's org.fourthline.cling.android.AndroidUpnpService: the bound UPnP stack's registry and control point.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();
}
