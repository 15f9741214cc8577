/*
 * Rich-text options, tagged RICH_OPTION_TYPE on construction; read-only, with no setter for the
 * options array.
 */
package com.vallenix.android.business.question.data.accessory;

/**
 * 富文本选项
 */
public class RichOptionAccessory extends Accessory {

    private String[] options;

    public RichOptionAccessory() {
        this.type = RICH_OPTION_TYPE;
    }

    public String[] getOptions() {
        return options;
    }
}
