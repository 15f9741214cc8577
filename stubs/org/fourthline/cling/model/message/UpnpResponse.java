// Stands in for Cling's org.fourthline.cling.model.message.UpnpResponse: a response's status.
package org.fourthline.cling.model.message;

/**
 * Lacks the status getters Cling's UpnpResponse offers.
 */
public class UpnpResponse extends UpnpOperation {

    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return statusCode + " " + statusMessage;
    }
}
