/*
 * A check-in response. result tells whether the check-in succeeded, and msg is shown on failure
 * when it is non-empty.
 */
package com.vallenix.android.training_camp.checkin;

import com.vallenix.android.common.data.BaseData;

public class CheckInResult extends BaseData {
    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
