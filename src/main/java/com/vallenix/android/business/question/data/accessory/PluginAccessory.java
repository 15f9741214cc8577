/*
 * Holds the text content, description and maximum length of a plugin attachment; maxLength reads 0
 * when the JSON omits it.
 */
package com.vallenix.android.business.question.data.accessory;

public class PluginAccessory extends Accessory {

    public PluginAccessory() {
        this.type = Accessory.PLUGIN_TYPE;
    }

    private int maxLength;
    private String desc;
    private String content;

    public String getDesc() {
        return desc;
    }

    public String getContent() {
        return content;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
