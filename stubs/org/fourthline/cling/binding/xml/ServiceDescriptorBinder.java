// Stands in for Cling's org.fourthline.cling.binding.xml.ServiceDescriptorBinder: reads and writes service descriptors.
package org.fourthline.cling.binding.xml;

public interface ServiceDescriptorBinder {
}
