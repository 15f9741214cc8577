// Stands in for Cling's org.fourthline.cling.UpnpServiceConfiguration: the settings of a UPnP stack.
package org.fourthline.cling;

public interface UpnpServiceConfiguration {
}
