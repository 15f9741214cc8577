package com.vallenix.android.uni.feature.interviewTraining.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's interview training; its weekly sessions are listed for replay.
 */
public class MyInterview extends BaseData {

    /** One week's interview session in the replay list. */
    public static class WeeklyInterviewEntity extends BaseData {
    }
}
