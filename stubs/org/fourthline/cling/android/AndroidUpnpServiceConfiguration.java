// Stands in for Cling's org.fourthline.cling.android.AndroidUpnpServiceConfiguration: the Android stack settings.
package org.fourthline.cling.android;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.binding.xml.ServiceDescriptorBinder;
import org.fourthline.cling.binding.xml.UDA10ServiceDescriptorBinderImpl;

/**
 * Only makes the binder; Cling's also configures networking.
 */
public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {

    public ServiceDescriptorBinder createServiceDescriptorBinderUDA10() {
        return new UDA10ServiceDescriptorBinderImpl();
    }
}
