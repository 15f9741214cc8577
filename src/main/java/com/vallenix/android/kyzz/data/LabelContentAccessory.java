package com.vallenix.android.kyzz.data;

/**
 * A labelled section of a solution, e.g. its translation.
 */
public class LabelContentAccessory extends Accessory {

    private String label;
    private String content;

    public LabelContentAccessory() {
        setType(LABELCONTENT_TYPE);
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }
}
