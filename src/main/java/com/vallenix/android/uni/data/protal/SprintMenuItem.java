package com.vallenix.android.uni.data.protal;

import com.vallenix.android.common.data.BaseData;

/**
 * A sprint module of the home menu (menu ids 10 to 15): a set of papers or of keypoints, open or
 * not yet, free or paid.
 */
public class SprintMenuItem extends BaseData {
    public static final String CONTENT_PAPER = "paper";
    public static final String CONTENT_KEYPOINT = "keypoint";

    private int menuId;
    private int id;
    private String name;
    private int type;
    private String contentType;
    private boolean open;
    private boolean free;

    public int getMenuId() {
        return menuId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isPaperType() {
        return CONTENT_PAPER.equals(contentType);
    }

    public boolean isKeypointType() {
        return CONTENT_KEYPOINT.equals(contentType);
    }
}
