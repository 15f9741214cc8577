/*
 * Carries what the weekly interview home reads: the member's sale center and type, the available
 * tags with the chosen tag id, the user's weekly detail, remaining free and remark counts, a
 * remark switch and a list of text lines.
 */
package com.vallenix.android.module.msfd.enroll.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class WeeklyInterviewHome extends BaseData {

    private int memberSaleCenterId;

    private int memberType;

    private List<InterviewTag> interviewTags;

    private UserWeeklyInterviewDetail userWeeklyInterviewDetail;

    private int chosenTagId;

    private int leftFreeCount;

    private int remarkCount;

    private boolean remarkSwitchOn;

    private List<String> text;

    public List<InterviewTag> getInterviewTags() {
        return interviewTags;
    }

    public int getChosenTagId() {
        return chosenTagId;
    }

    public int getLeftFreeCount() {
        return leftFreeCount;
    }

    /**
     * leftFreeCount is the only field callers can change after the object is built; every other
     * field here has only a getter.
     */
    public void setLeftFreeCount(int leftFreeCount) {
        this.leftFreeCount = leftFreeCount;
    }

    public int getRemarkCount() {
        return remarkCount;
    }

    public boolean isRemarkSwitchOn() {
        return remarkSwitchOn;
    }

    public UserWeeklyInterviewDetail getUserWeeklyInterviewDetail() {
        return userWeeklyInterviewDetail;
    }

    public List<String> getText() {
        return text;
    }

    public int getMemberSaleCenterId() {
        return memberSaleCenterId;
    }

    public int getMemberType() {
        return memberType;
    }
}
