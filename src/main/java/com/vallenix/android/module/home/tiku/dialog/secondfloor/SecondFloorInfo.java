/*
 * Read-only data for a second-floor entry: an id, an auto-show flag, a callback URL, a link with
 * its type, and a SecondFloorMaterial of display assets. The class has no setters, so its values
 * are set from outside these methods.
 */
package com.vallenix.android.module.home.tiku.dialog.secondfloor;

import com.vallenix.android.common.data.BaseData;

public class SecondFloorInfo extends BaseData {

    /**
     * The only link type named here; compare getLinkType against it.
     */
    public static final int LINK_TYPE_H5 = 2;

    private int secondFloorId;

    private boolean autoShow;

    private String callbackUrl;

    private int linkType;

    private String link;

    private SecondFloorMaterial material;

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getSecondFloorId() {
        return secondFloorId;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public SecondFloorMaterial getMaterial() {
        return material;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }
}
