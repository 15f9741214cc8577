/*
 * Holds one row of a sentence summary list: an int type tag plus either a string value (for video
 * and image rows) or a teacher point (for point rows). The static gen methods set the tag together
 * with the matching payload, leaving the other payload null.
 */
package com.vallenix.android.module.kaoyan.sentence.summary;

import com.vallenix.android.common.data.BaseData;

public class LocalSummaryData extends BaseData {

    /**
     * These are the type tags read through getType; a fresh instance defaults to 0, so a row whose
     * tag is never set reads as a point row.
     */
    public static final int TYPE_POINT = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMG = 2;
    private int type;
    private String value;
    private SummaryData.TeacherPoint teacherPoint;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SummaryData.TeacherPoint getTeacherPoint() {
        return teacherPoint;
    }

    public void setTeacherPoint(SummaryData.TeacherPoint point) {
        this.teacherPoint = point;
    }

    public static LocalSummaryData genVideo(String videoUrl) {
        LocalSummaryData videoItem = new LocalSummaryData();
        videoItem.setType(TYPE_VIDEO);
        videoItem.setValue(videoUrl);
        return videoItem;
    }

    /**
     * The row is tagged TYPE_IMG, not a separate resolution type; the content goes into value and
     * teacherPoint stays null.
     */
    public static LocalSummaryData genResolution(String analyzeContent) {
        LocalSummaryData item = new LocalSummaryData();
        item.setType(TYPE_IMG);
        item.setValue(analyzeContent);
        return item;
    }

    public static LocalSummaryData genPoint(SummaryData.TeacherPoint point) {
        LocalSummaryData item = new LocalSummaryData();
        item.setType(TYPE_POINT);
        item.setTeacherPoint(point);
        return item;
    }
}
