package com.vallenix.android.kyzz.data;

/**
 * The plain-text options of a choice question.
 */
public class OptionAccessory extends Accessory {

    private String[] options;

    public OptionAccessory() {
        setType(OPTION_TYPE);
    }

    public String[] getOptions() {
        return options;
    }
}
