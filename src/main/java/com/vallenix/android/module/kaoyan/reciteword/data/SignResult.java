/*
 * Outcome of the sign POST. It keeps separate flags for whether signing was allowed, whether it
 * succeeded and whether the award synced, so a caller can tell these cases apart.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;

public class SignResult extends BaseData {
    private int continuousSignDays;
    /**
     * awardAmount and multiple are kept as separate ints, and this class combines them nowhere.
     */
    private int awardAmount;
    private int multiple;
    private boolean signSuccess;
    private boolean validToSign;
    private boolean awardSyncSuccess;

    public int getAwardAmount() {
        return awardAmount;
    }

    public boolean isAwardSyncSuccess() {
        return awardSyncSuccess;
    }

    public int getContinuousSignDays() {
        return continuousSignDays;
    }

    public int getMultiple() {
        return multiple;
    }

    public boolean isSignSuccess() {
        return signSuccess;
    }

    public boolean isValidToSign() {
        return validToSign;
    }
}
