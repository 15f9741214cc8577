package com.vallenix.android.vip.punch.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What a punch task carries: the exercise to do, or done, for the task.
 */
public class Payload extends BaseData {

    public Exercise content;

    public static class Exercise extends BaseData {
        public String tikuPrefix;
        public int tikuExerciseId;
    }
}
