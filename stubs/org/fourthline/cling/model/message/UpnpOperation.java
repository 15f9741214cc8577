// Stands in for Cling's org.fourthline.cling.model.message.UpnpOperation: a UPnP message's operation line.
package org.fourthline.cling.model.message;

public abstract class UpnpOperation {
}
