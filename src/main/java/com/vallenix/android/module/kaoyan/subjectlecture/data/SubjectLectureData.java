/*
 * Holds one response of subject lectures as a SubjectLecture list plus an int nextId, and neither
 * field has a setter.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class SubjectLectureData extends BaseData {

    private int nextId;
    private List<SubjectLecture> subjectLectures;

    public List<SubjectLecture> getSubjectLectures() {
        return subjectLectures;
    }

    public int getNextId() {
        return nextId;
    }
}
