/*
 * Holds course configuration: one course set, a list of course sets, a multi-course-set flag and a
 * separate course set of another type. Each is exposed only through a getter, with no setters.
 */
package com.vallenix.android.uni.config;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class UniConfig extends BaseData {
    private CourseSet courseSet;
    private List<CourseSet> courseSetList;
    private boolean isMultiCourseSet;
    private KeCourseSet keCourseSet;

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public List<CourseSet> getCourseSetList() {
        return courseSetList;
    }

    public boolean isMultiCourseSet() {
        return isMultiCourseSet;
    }

    public KeCourseSet getKeCourseSet() {
        return keCourseSet;
    }

    /**
     * Both flags below are fixed to false, whatever data the object holds.
     */
    public boolean isDebug() {
        return false;
    }

    public boolean isNotOnline() {
        return false;
    }
}
