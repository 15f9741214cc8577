/*
 * Read-only holder pairing a user's entry and its status with the jam it refers to.
 */
package com.vallenix.android.module.interview_jams.prepare.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 用户报名的一场面试模考：用户状态（-1、10 为已结束，可看报告）、是否为当前选中的一场
 */
public class UserJam extends BaseData {

    /**
     * The entry's id; the jam's own id is in interviewJam.
     */
    private long id;
    private int userStatus;
    private boolean selected;
    private InterviewJam interviewJam;

    public long getId() {
        return id;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public InterviewJam getInterviewJam() {
        return interviewJam;
    }
}
