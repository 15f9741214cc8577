package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * What a mock-exam analysis report screen needs to know about its exam, passed along in a Bundle.
 */
public class JamReportExtra extends BaseData implements Serializable {
    public int jamId;
    public String tiCourse;
    public String jamName;
    public String teacherAvatar;
    /** True when the report comes from an exercise (a re-sit or the exam's own exercise). */
    public boolean isExercise;
    public int exerciseId;
}
