/*
 * Data holder for a work on/off status and an apportion count limit.
 */
package com.vallenix.android.module.interview_qa.data.dianping;

import com.vallenix.android.common.data.BaseData;

public class WorkStatusInfo extends BaseData {
    public static final int STATUS_OFF = -1;
    public static final int STATUS_ON = 1;

    public int apportionCountLimit;
    public int status;

    public void setStatus(boolean isOpen) {
        this.status = isOpen ? STATUS_ON : STATUS_OFF;
    }

    /**
     * Only the value 1 counts as on, so an unset status field, which stays 0, reads as off.
     */
    public boolean isStatusOn() {
        return STATUS_ON == status;
    }
}
