/*
 * Holds a room's id, title and selected flag from the list response; it is also the base of
 * ZixiLesson, and only id has a setter.
 */
package com.vallenix.android.zixi.common.data;

import com.vallenix.android.common.data.BaseData;

public class ZixiBriefInfo extends BaseData {
    //ID
    private long id;
    private boolean selected;
    //标题
    private String title;

    public long getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }
}
