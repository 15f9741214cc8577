package com.vallenix.android.moment.question.replier.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * A field repliers are grouped by, with its picture; passed whole to the tag's replier list.
 */
public class ReplierTag extends BaseData implements Serializable {
    private int id;
    private String name;
    private String picUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
