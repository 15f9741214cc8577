/*
 * A read-only holder: each field has a getter and none has a setter.
 */
package com.vallenix.android.module.interview_jams.prepare.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 一场面试模考：标题、时间、状态（小于 10 为未结束）与考试形式（进入直播间的角色）
 */
public class InterviewJam extends BaseData {

    /**
     * The jam's own id, not UserJam.getId, which identifies the user's entry for the jam.
     */
    private long id;
    private String title;
    private String subTitle;
    private long startTime;
    private long endTime;
    private int status;
    private int examForm;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public int getExamForm() {
        return examForm;
    }
}
