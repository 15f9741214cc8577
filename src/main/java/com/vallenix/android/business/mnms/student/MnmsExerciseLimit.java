package com.vallenix.android.business.mnms.student;

import com.vallenix.android.common.data.BaseData;

/**
 * The student's interview practice allowance: how many teacher remarks are left.
 */
public class MnmsExerciseLimit extends BaseData {
    public int interviewRemarkCount;
}
