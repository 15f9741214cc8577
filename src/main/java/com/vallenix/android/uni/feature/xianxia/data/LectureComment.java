package com.vallenix.android.uni.feature.xianxia.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One comment the user wrote on an offline lecture.
 */
public class LectureComment extends BaseData {
    private String content;
    private long createdTime;

    public String getContent() {
        return content;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
