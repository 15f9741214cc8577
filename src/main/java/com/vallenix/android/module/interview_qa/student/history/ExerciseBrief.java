package com.vallenix.android.module.interview_qa.student.history;

import com.vallenix.android.common.data.BaseData;

/**
 * One entry of the interview exercise history and of the remark history lists.
 */
public class ExerciseBrief extends BaseData {
}
