/*
 * Read-only question record: tiku prefix, question id, course id and content. It has no setters,
 * so an unset id reads as 0 and an unset string reads as null.
 */
package com.vallenix.android.module.interview_jams.prepare.data;

import com.vallenix.android.common.data.BaseData;

public class Question extends BaseData {

    private String tikuPrefix;
    private long tikuQuestionId;
    private long tikuCourseId;
    private String content;

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public long getTikuQuestionId() {
        return tikuQuestionId;
    }

    public long getTikuCourseId() {
        return tikuCourseId;
    }

    public String getContent() {
        return content;
    }
}
