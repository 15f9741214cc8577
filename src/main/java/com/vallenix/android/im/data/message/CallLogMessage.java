/*
 * Wraps a call-log custom message, keeping the decoded CallLogInfo next to the TIMMessage and
 * choosing the summary text by message direction.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.data.custom.CallLogInfo;
import com.tencent.imsdk.TIMMessage;

public class CallLogMessage extends Message {
    private CallLogInfo callLogInfo;

    public CallLogMessage(TIMMessage TIMMessage, CallLogInfo callLogInfo, int type) {
        this.timMessage = TIMMessage;
        this.type = type;
        this.callLogInfo = callLogInfo;
        // Call logs cannot be forwarded; the base isSupportForward returns this flag.
        supportForward = false;
    }

    public CallLogInfo getCallLogInfo() {
        return callLogInfo;
    }

    @Override
    public CharSequence getSummary() {
        if (callLogInfo == null) {
            return "";
        }
        // The sending side sees the sender wording and the receiving side the receiver wording.
        return isSelf() ? callLogInfo.getSenderText() : callLogInfo.getReceiverText();
    }
}
