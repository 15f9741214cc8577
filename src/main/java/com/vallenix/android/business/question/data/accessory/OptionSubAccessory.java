/*
 * Subtype name of the question type, tagged OPTION_SUB_TYPE on construction and readable only
 * through getName.
 */
package com.vallenix.android.business.question.data.accessory;

/**
 * 题型的小类名称，显示在题干上方
 */
public class OptionSubAccessory extends Accessory {

    private String name;

    public OptionSubAccessory() {
        this.type = OPTION_SUB_TYPE;
    }

    public String getName() {
        return name;
    }
}
