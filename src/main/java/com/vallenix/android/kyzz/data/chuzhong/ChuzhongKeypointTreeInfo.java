package com.vallenix.android.kyzz.data.chuzhong;

import com.vallenix.android.common.data.BaseData;

import java.util.List;
import java.util.Map;

/**
 * A keypoint tree a junior-school course offers (e.g. one textbook edition), with a gallery of its
 * books (each entry an image and its caption), which the user picks for the course.
 */
public class ChuzhongKeypointTreeInfo extends BaseData {

    private int id;
    private int courseId;
    private String name;
    private String description;
    private List<Map<String, String>> gallery;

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

    public List<Map<String, String>> getGallery() {
        return gallery;
    }
}
