/*
 * Teacher profile returned by the teacher-info call: the teacher, their rating stats, the current
 * subject, and subjects grouped into sets. The subject field is mutable, so the booking screen can
 * record which subject the user is booking. forEachSubject flattens the grouped sets, letting
 * callers visit every subject without handling the nesting or empty lists.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.ValueConsumer;

public class O2OTeacherInfo extends BaseData {

    /**
     * Sets of subjects, each set with a title and a course id; the outer list or any inner list
     * may be null or empty.
     */
    private List<TeacherSubjectSet> teacherSubjects;
    /**
     * The subject currently chosen for booking; the booking screen replaces it when the user picks
     * another.
     */
    private O2OSubject subject;
    private Teacher teacher;
    private TeacherStat one2OneTeacherStat;

    public List<TeacherSubjectSet> getTeacherSubjects() {
        return teacherSubjects;
    }

    public void setSubject(O2OSubject subject) {
        this.subject = subject;
    }

    public O2OSubject getSubject() {
        return subject;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public TeacherStat getOne2OneTeacherStat() {
        return one2OneTeacherStat;
    }

    public static class TeacherStat extends BaseData {
        private long teacherId;
        private float avgStar;
        private boolean showReservedLessonCount;
        private int reservedLessonCount;

        public long getTeacherId() {
            return teacherId;
        }

        public float getAvgStar() {
            return avgStar;
        }

        public boolean isShowReservedLessonCount() {
            return showReservedLessonCount;
        }

        public int getReservedLessonCount() {
            return reservedLessonCount;
        }
    }

    public static class TeacherSubjectSet extends BaseData {
        private String title;
        private int courseId;
        private List<O2OSubject> subjects;

        public int getCourseId() {
            return courseId;
        }

        public List<O2OSubject> getSubjects() {
            return subjects;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Visits subjects in list order, skipping a null or empty outer list and any set with no
     * subjects, so the callback may never run. For example, sets [[A,B],[],[C]] yield A, B, C.
     */
    public static void forEachSubject(List<TeacherSubjectSet> teacherSubjects, ValueConsumer<O2OSubject> callback) {
        if (CollectionUtils2.isEmpty(teacherSubjects)) {
            return;
        }
        for (TeacherSubjectSet teacherSubjectSet : teacherSubjects) {
            if (CollectionUtils2.isEmpty(teacherSubjectSet.getSubjects())) {
                continue;
            }
            for (O2OSubject subject : teacherSubjectSet.getSubjects()) {
                callback.accept(subject);
            }
        }
    }

}
