/*
 * Model of a study room listing: titles, convention text, user count, share id, the room sessions
 * in lessons, and a convention-violation flag with its hint. The string getters never return null,
 * so a missing title, inner title, convention or share id reads as an empty string.
 */
package com.vallenix.android.module.coroom.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CoStudyRoomList extends BaseData {

    private long id;
    private String title;
    private String innerTitle;
    private String convention;
    private long userCount;
    private String shareId;
    private List<CoStudyRoom> lessons;
    private boolean violateConvention;

    private String violateConventionHint;
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getInnerTitle() {
        return innerTitle == null ? "" : innerTitle;
    }

    public String getConvention() {
        return convention == null ? "" : convention;
    }

    public long getUserCount() {
        return userCount;
    }

    /**
     * Unlike the string getters, this returns the field as it is, so it can be null.
     */
    public List<CoStudyRoom> getLessons() {
        return lessons;
    }

    public String getShareId() {
        return shareId == null ? "" : shareId;
    }
    public boolean isViolateConvention() {
        return violateConvention;
    }
    /**
     * Fills in a fixed default message when no hint was set and stores it back in the field, so
     * later calls return the same string.
     */
    public String getViolateConventionHint() {
        if (violateConventionHint == null) {
            violateConventionHint = "由于严重违反自习室公约，你暂时无法入座自习室。";
        }
        return violateConventionHint;
    }
}
