/*
 * Runs the Cling UPnP stack as an Android background service, keeping every
 * AndroidUpnpServiceConfiguration default except the factory for the UDA 1.0 service descriptor
 * binder.
 */
package com.vallenix.android.dlna;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.binding.xml.ServiceDescriptorBinder;

import org.fourthline.cling.binding.xml.UDA10ServiceDescriptorBinderImpl;

/**
 * @description 提供DLNA能力的后台服务
 */
public class DLNABrowserService extends AndroidUpnpServiceImpl {

    /**
     * AndroidUpnpServiceImpl calls this while creating its UPnP service, so the override applies
     * for the service's whole lifetime.
     */
    @Override
    public UpnpServiceConfiguration createConfiguration() {
        // Replaces the default configuration only so that UDA 1.0 service descriptors are read by
        // UDA10ServiceDescriptorBinderImpl.
        return new AndroidUpnpServiceConfiguration() {

            @Override
            public ServiceDescriptorBinder createServiceDescriptorBinderUDA10() {
                return new UDA10ServiceDescriptorBinderImpl();
            }
        };
    }
}
