package com.vallenix.android.kyzz.data.gaozhong;

import com.vallenix.android.common.data.BaseData;

/**
 * A keypoint tree a course offers (e.g. one textbook edition), which the user picks for the course.
 */
public class KeypointTreeInfo extends BaseData {

    private int id;
    private int courseId;
    private String name;
    private String description;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
