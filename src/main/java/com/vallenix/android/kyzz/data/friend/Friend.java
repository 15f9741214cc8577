/*
 * Extends User with friend-specific data: the info stored for them in the phone, one course-set
 * meta and an array of per-course metas.
 */
package com.vallenix.android.kyzz.data.friend;

import com.vallenix.android.kyzz.data.User;

public class Friend extends User {

    public Friend() {

    }

    public String getInfoInPhone() {
        return infoInPhone;
    }

    public void setInfoInPhone(String infoInPhone) {
        this.infoInPhone = infoInPhone;
    }

    public CourseSetMeta getCourseSetMeta() {
        return courseSetMeta;
    }

    public void setCourseSetMeta(CourseSetMeta courseSetMeta) {
        this.courseSetMeta = courseSetMeta;
    }

    public CourseMeta[] getCourseMetas() {
        return courseMetas;
    }

    public void setCourseMetas(CourseMeta[] courseMetas) {
        this.courseMetas = courseMetas;
    }

    private String infoInPhone;

    private CourseSetMeta courseSetMeta;

    /**
     * Left null until set, since nothing here initialises it or the other two fields.
     */
    private CourseMeta[] courseMetas;
}
