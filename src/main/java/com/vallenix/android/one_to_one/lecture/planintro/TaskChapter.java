/*
 * Read-only model of a task chapter, holding an id and a title with getters only.
 */
package com.vallenix.android.one_to_one.lecture.planintro;

import com.vallenix.android.common.data.BaseData;

public class TaskChapter extends BaseData {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
