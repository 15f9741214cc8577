/*
 * Common id and type of a sprint detail; there are no setters, so only subclasses can assign them
 * directly.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public abstract class BaseSprintDetail extends BaseData {

    protected int id;
    protected int type;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
