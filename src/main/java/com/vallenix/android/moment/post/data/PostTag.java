package com.vallenix.android.moment.post.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

import unnamed.Selectable2;

/**
 * A tag a post carries. It matches a topic or tag with the same id; selection is local only.
 */
public class PostTag extends BaseData implements Selectable2, Serializable {
    private int id;
    private String name;

    private transient boolean localSelected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return localSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.localSelected = selected;
    }

    @Override
    public boolean equals(Selectable2 right) {
        return right instanceof PostTag && this.getId() == ((PostTag) right).getId();
    }
}
