/*
 * Holds one selectable lecture entry: an id, a selection flag and a nested brief. getTitle reads
 * the title from that brief and returns an empty string when no brief is present.
 */
package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.common.data.BaseData;

public class PrimeLectureItem extends BaseData {

    static class PrimeLectureBrief extends BaseData {
        private String title;

        private PrimeLectureBrief() {}
    }

    private int id;

    private PrimeLectureBrief lecture;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return lecture == null ? "" : lecture.title;
    }
}
