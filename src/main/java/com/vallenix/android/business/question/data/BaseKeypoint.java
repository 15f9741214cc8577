/*
 * Base of a keypoint tree: each subclass sets K to itself so getChildren returns its own type, and
 * each subclass stores the level.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 考点树的节点：id、名称、子节点与所在层级
 */
public abstract class BaseKeypoint<K extends BaseKeypoint<K>> extends BaseData {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract K[] getChildren();

    public abstract int getLevel();

    public abstract void setLevel(int level);
}
