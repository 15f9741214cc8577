/*
 * Describes one enrollable jam entry: its times, subject, enrollment count, mode, status and
 * duration. It also carries an optional nested Advert and an optional JamEnrollPosition tree.
 */
package com.vallenix.android.gwy.mkds.data;

import com.vallenix.android.common.data.BaseData;

public class JamEnrollItem extends BaseData {
    public long startTime;
    public long endTime;
    private String subject;
    private String timeInfo;
    private int enrollNumber;
    private int enrollMode;
    private int status;
    private long jamDuration;

    /**
     * dt is reachable only through setDeltaTime and getDeltaTime.
     */
    private long dt;

    public int getJamId() {
        return jamId;
    }

    public void setJamId(int jamId) {
        this.jamId = jamId;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour.
     */
    private int jamId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }


    public int getEnrollNumber() {
        return enrollNumber;
    }

    public void setEnrollNumber(int enrollNumber) {
        this.enrollNumber = enrollNumber;
    }

    public int getEnrollMode() {
        return enrollMode;
    }

    public void setEnrollMode(int enrollMode) {
        this.enrollMode = enrollMode;
    }

    public int getStatus() {
        return status;
    }
    public long getJamDuration() {
        return jamDuration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Advert is a non-static inner class, so each instance holds a reference to a JamEnrollItem,
     * and code outside must create it as item.new Advert().
     */
    public class Advert extends BaseData {
        public String getJamPopularImage() {
            return jamPopularImage;
        }

        public String getJamPopularUrl() {
            return jamPopularUrl;
        }

        private String jamPopularImage;

        private String jamPopularUrl;
    }
    /**
     * Read through getJamPopular only; nothing in this class sets it.
     */
    private Advert jamPopularVO;

    public Advert getJamPopular() {
        return jamPopularVO;
    }

    /**
     * Position choices offered for this jam, set and read through the JamEnrollPosition accessors.
     */
    private JamEnrollPosition jamEnrollPositionVO;

    public JamEnrollPosition getJamEnrollPosition() {
        return jamEnrollPositionVO;
    }

    public void setJamEnrollPosition(JamEnrollPosition jamEnrollPositionVO) {
        this.jamEnrollPositionVO = jamEnrollPositionVO;
    }

    public void setDeltaTime(long deltaTime) {
        this.dt = deltaTime;
    }

    public long getDeltaTime() {
        return dt;
    }
}
