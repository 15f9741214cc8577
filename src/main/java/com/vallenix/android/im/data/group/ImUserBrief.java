/*
 * Identifies a message sender by a string identifier and a numeric user id, with a name card for
 * display.
 */
package com.vallenix.android.im.data.group;

import com.vallenix.android.common.data.BaseData;

public class ImUserBrief extends BaseData {
    private String identifier;
    private long userId;
    private String nameCard;

    public String getIdentifier() {
        return identifier;
    }

    public long getUserId() {
        return userId;
    }

    public String getNameCard() {
        return nameCard;
    }
}
