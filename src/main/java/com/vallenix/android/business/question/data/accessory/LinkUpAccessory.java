/*
 * Holds the left and right element lists of a link-up attachment, read from JSON; the constructor
 * sets the code to LINK_UP_TYPE.
 */
package com.vallenix.android.business.question.data.accessory;

import java.util.List;

public class LinkUpAccessory extends Accessory {

    public LinkUpAccessory() {
        this.type = Accessory.LINK_UP_TYPE;
    }

    private List<String> leftElements;
    private List<String> rightElements;

    public List<String> getLeftElements() {
        return leftElements;
    }

    public List<String> getRightElements() {
        return rightElements;
    }
}
