// Stands in for Cling's org.fourthline.cling.support.model.ProtocolInfo: a resource's protocol:network:mime:info.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class ProtocolInfo {

    private final String contentFormat;

    public ProtocolInfo(MimeType mimeType) {
        this.contentFormat = mimeType.toString();
    }

    /**
     * Returns a string here; Cling's returns a Protocol value.
     */
    public String getProtocol() {
        return "http-get";
    }

    public String getNetwork() {
        return "*";
    }

    public String getContentFormatMimeType() {
        return contentFormat;
    }

    public String getAdditionalInfo() {
        return "*";
    }
}
