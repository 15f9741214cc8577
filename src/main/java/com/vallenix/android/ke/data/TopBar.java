package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * An entry shown in the lecture home's top bar (the member lecture button): its content version,
 * the course it belongs to and where it jumps.
 */
public class TopBar extends BaseData {
    private int courseId;
    private int currentVersion;
    private String jumpPath;

    public int getCourseId() {
        return courseId;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getJumpPath() {
        return jumpPath;
    }
}
