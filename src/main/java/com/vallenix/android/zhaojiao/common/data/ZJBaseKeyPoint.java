package com.vallenix.android.zhaojiao.common.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A node of a key point tree: its id and name, its depth in the tree and its children, which the
 * node type gives.
 */
public abstract class ZJBaseKeyPoint<K extends ZJBaseKeyPoint<K>> extends BaseData {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract List<K> getChildren();

    public abstract int getLevel();

    public abstract void setLevel(int level);
}
