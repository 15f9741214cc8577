package com.vallenix.android.module.interview_qa.data;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

/**
 * The "EXERCISE" message the comet socket pushes about a student's interview exercise: which
 * exercise it is about and the teacher it was given to for correction.
 */
public class SocketExercise extends BaseData {
    public long exerciseId;
    public Teacher teacher;
}
