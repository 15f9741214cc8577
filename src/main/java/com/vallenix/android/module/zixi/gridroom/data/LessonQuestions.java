/*
 * Read-only holder for a lesson's question list together with its tiku course id, prefix, sheet id
 * and sheet id type. No member here assigns these fields, so they keep the values they were given
 * when the object was filled.
 */
package com.vallenix.android.module.zixi.gridroom.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class LessonQuestions extends BaseData {
    private List<Question> questions;
    private long tikuCourseId;
    private String tikuPrefix;
    private long tikuSheetId;
    private String tikuSheetIdType;

    public List<Question> getQuestions() {
        return questions;
    }

    public long getTikuCourseId() {
        return tikuCourseId;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public long getTikuSheetId() {
        return tikuSheetId;
    }

    public String getTikuSheetIdType() {
        return tikuSheetIdType;
    }
}
