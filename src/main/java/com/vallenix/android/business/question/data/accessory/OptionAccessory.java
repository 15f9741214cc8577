/*
 * Plain option texts of a choice question, tagged OPTION_TYPE in the constructor; unlike
 * RichOptionAccessory, its options can be replaced through setOptions.
 */
package com.vallenix.android.business.question.data.accessory;

/**
 * 选择题的选项文本
 */
public class OptionAccessory extends Accessory {

    private String[] options;

    public OptionAccessory() {
        this.type = OPTION_TYPE;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }
}
