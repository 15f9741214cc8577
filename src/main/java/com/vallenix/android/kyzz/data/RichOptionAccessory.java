package com.vallenix.android.kyzz.data;

/**
 * The rich-text (ubb) options of a choice question.
 */
public class RichOptionAccessory extends Accessory {

    private String[] options;

    public RichOptionAccessory() {
        setType(RICH_OPTION_TYPE);
    }

    public String[] getOptions() {
        return options;
    }
}
