/*
 * Wraps an Episode together with the ids and title of the course and content it belongs to, plus a
 * prefix. It offers getters only, which return each field as stored.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

/**
 *课程内集数据
 */
public class ContentEpisode extends BaseData {

    /**
     * No code in this class assigns episode, so getEpisode may return null.
     */
    private Episode episode;
    // 集所属课程id
    private int courseId;
    private int contentType;
    // 集所属内容id
    private int contentId;
    // 内容标题
    private String contentTitle;
    // 集前缀
    private String kePrefix;

    public Episode getEpisode() {
        return episode;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getKePrefix() {
        return kePrefix;
    }
}
