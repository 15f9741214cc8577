package com.vallenix.android.question.common.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A question tag: its name and its UBB description.
 */
public class Tag extends BaseData {

    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
