package com.vallenix.android.module.kaoyan.groupbuy.home;

import com.vallenix.android.common.data.BaseData;

/**
 * A test paper offered as a group-buy gift: the course it belongs to and its title.
 */
public class PaperTypeData extends BaseData {
    private int courseId;
    private String title;

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }
}
