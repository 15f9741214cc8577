/*
 * Carries a content string, a user id and a study room lesson id; they are set only in the
 * constructor, and the class has no getters.
 */
package com.vallenix.android.module.coroom.data;

import com.vallenix.android.common.data.BaseData;

public class InformStudent extends BaseData {
    private String informContent;
    private long informedUserId;
    private long studyRoomLessonId;

    public InformStudent(String informContent, long informedUserId, long studyRoomLessonId) {
        this.informContent = informContent;
        this.informedUserId = informedUserId;
        this.studyRoomLessonId = studyRoomLessonId;
    }
}
