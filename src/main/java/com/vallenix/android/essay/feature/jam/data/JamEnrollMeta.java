package com.vallenix.android.essay.feature.jam.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One essay jam the user enrolled in, as the enroll list gives it. nextTime is set on the client
 * (now plus the running status's delta) and is not part of the server's answer.
 */
public class JamEnrollMeta extends BaseData {
    private int jamId;
    private String subject;
    private String timeInfo;
    private int status;
    private transient long nextTime;

    public int getJamId() {
        return jamId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public int getStatus() {
        return status;
    }

    public long getNextTime() {
        return nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }
}
