package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A named item with its description, as a word of a question's core vocabulary and its meaning.
 */
public class NameDesc extends BaseData {

    private String name;
    private String desc;

    public NameDesc() {
    }

    public NameDesc(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
