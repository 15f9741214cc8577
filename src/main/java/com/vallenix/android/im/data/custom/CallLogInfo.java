/*
 * Carries the status and the sender-side and receiver-side texts of one call-log message.
 */
package com.vallenix.android.im.data.custom;

import com.vallenix.android.common.data.BaseData;

public class CallLogInfo extends BaseData {

    /**
     * Meant to match STATUS_NORMAL or STATUS_ERROR; the int default of 0 matches neither.
     */
    private int callStatus;
    private String senderText;
    private String receiverText;
    // 通话正常
    public final static int STATUS_NORMAL = 1;
    // 通话异常
    public final static int STATUS_ERROR = 2;

    public int getCallStatus() {
        return callStatus;
    }

    public String getSenderText() {
        return senderText;
    }

    public String getReceiverText() {
        return receiverText;
    }
}
