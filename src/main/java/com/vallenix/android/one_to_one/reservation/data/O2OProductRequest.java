/*
 * Request body for reserving a lesson. It carries the chosen lesson set id, the teacher id and an
 * optional experience template id, which stays 0 unless it is set.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

public class O2OProductRequest extends BaseData {
    private long lessonSetId;
    private long teacherId;
    private int experienceTemplateId;

    public long getLessonSetId() {
        return lessonSetId;
    }

    public void setLessonSetId(long lessonSetId) {
        this.lessonSetId = lessonSetId;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public void setExperienceTemplateId(int experienceTemplateId) {
        this.experienceTemplateId = experienceTemplateId;
    }
}
