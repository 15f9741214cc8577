package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A paper label of a course, with its paper count and difficulty in labelMeta.
 */
public class Label extends BaseData {

    private int id;
    private String name;
    private LabelMeta labelMeta;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LabelMeta getLabelMeta() {
        return labelMeta;
    }
}
