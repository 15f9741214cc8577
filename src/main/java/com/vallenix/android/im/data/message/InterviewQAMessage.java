package com.vallenix.android.im.data.message;

import com.vallenix.android.im.data.custom.InterviewQAInfo;
import com.tencent.imsdk.TIMMessage;

import unnamed.ImLoginManager;

public class InterviewQAMessage extends Message {

    private InterviewQAInfo interviewQAInfo;

    public InterviewQAMessage(TIMMessage TIMMessage, InterviewQAInfo interviewQAInfo, int type) {
        this.timMessage = TIMMessage;
        this.interviewQAInfo = interviewQAInfo;
        this.type = type;
    }

    public InterviewQAInfo getInterviewQAInfo() {
        return interviewQAInfo;
    }

    @Override
    public CharSequence getSummary() {
        // These two statuses each map to a fixed label. Any other status picks its label by
        // login mode, and mode 101 gets the first one.
        if (interviewQAInfo != null) {
            if (interviewQAInfo.getStatus() == InterviewQAInfo.STATUS_STUDENT_EXERCISE_CORRECTED) {
                return "查看批改";
            }
            if (interviewQAInfo.getStatus() == InterviewQAInfo.STATUS_STUDENT_EXERCISE_ANSWERED_NOT_CORRECT) {
                return "等待批改";
            }
            boolean isStudent = ImLoginManager.getInstance().getMode() == 101;
            return isStudent ? "等待作答" : "开始作答";
        }

        return "";
    }
}
