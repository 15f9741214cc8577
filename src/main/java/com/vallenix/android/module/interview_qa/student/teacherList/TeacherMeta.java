/*
 * One teacher-list response item wrapping a teacher that may be null; the activity and adapter
 * check it before use.
 */
package com.vallenix.android.module.interview_qa.student.teacherList;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

public class TeacherMeta extends BaseData {
    private Teacher qaTeacher;

    public Teacher getQATeacher() {
        return qaTeacher;
    }
}
