// Stands in for Cling's org.fourthline.cling.support.model.Res: one resource (URI) of a DIDL item.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class Res {

    private final ProtocolInfo protocolInfo;
    private final Long size;
    private final String value;
    /**
     * Duration and resolution stay null; Cling's Res has setters.
     */
    private String duration;
    private String resolution;

    public Res(MimeType mimeType, Long size, String value) {
        this.protocolInfo = new ProtocolInfo(mimeType);
        this.size = size;
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        return duration;
    }

    public String getValue() {
        return value;
    }
}
