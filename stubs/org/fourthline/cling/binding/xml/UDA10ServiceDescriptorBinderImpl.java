// Stands in for Cling's org.fourthline.cling.binding.xml.UDA10ServiceDescriptorBinderImpl: the UDA 1.0 descriptor binder.
package org.fourthline.cling.binding.xml;

public class UDA10ServiceDescriptorBinderImpl implements ServiceDescriptorBinder {
}
