package com.vallenix.android.uni.data.list;

import com.vallenix.android.common.data.BaseData;

/**
 * A keypoint of a question list tree: its name, how many questions it holds, whether it is hidden,
 * its children, and how far it is selected (0 none, 1 partly, 2 all).
 */
public class QKeypoint extends BaseData {

    private int id;
    private String name;
    private int count;
    private boolean hidden;
    private int selectStatus;
    private QKeypoint[] children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public QKeypoint[] getChildren() {
        return children;
    }

    public void setChildren(QKeypoint[] children) {
        this.children = children;
    }
}
