/*
 * Holds one exam session's brief report for a user: the session's start and end times, whether the
 * user attended, its label and subject, the full mark, the user's score, the average score, a rank
 * value and the participant count. The second constructor copies every field from a BriefReport,
 * so either type can feed code that takes this one. JamBriefReportBean turns an instance into JSON
 * for storage, so any field added here is stored as part of that JSON.
 */
package com.vallenix.android.module.shenlun.jam.data;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.mkds.data.BriefReport;

public class JamBriefReport extends BaseData {
    /**
     * Sentinel score of -1. Because it is negative, it cannot be mistaken for a real score of zero
     * when compared with getScore().
     */
    public final static double SCORE_WAITING_REPORT = - 1;

    private int courseId;
    private long id;
    private long startTime;
    private long endTime;
    private boolean attend;//是否已参加
    private IdName jamLabel;
    private String subject;
    private int fullMark;
    private double score;
    private double avgScore;
    private float scoreRank;
    private int totalUser;
    /**
     * Public and without accessors, unlike the other fields; the copy constructor reads the
     * matching public field on BriefReport directly.
     */
    public int status;

    public JamBriefReport() {}

    /**
     * The report must be non-null, or the first getter call throws. Primitive fields are copied by
     * value. jamLabel and subject are reference assignments, so the IdName object is shared with
     * the source report.
     */
    public JamBriefReport(BriefReport report) {
        this.courseId = report.getCourseId();
        this.id = report.getId();
        this.startTime = report.getStartTime();
        this.endTime = report.getEndTime();
        this.attend = report.isAttend();
        this.jamLabel = report.getJamLabel();
        this.subject = report.getSubject();
        this.fullMark = report.getFullMark();
        this.score = report.getScore();
        this.avgScore = report.getAvgScore();
        this.scoreRank = report.getScoreRank();
        this.totalUser = report.getTotalUser();
        this.status = report.status;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isAttend() {
        return attend;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public IdName getJamLabel() {
        return jamLabel;
    }

    public void setJamLabel(IdName jamLabel) {
        this.jamLabel = jamLabel;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getFullMark() {
        return fullMark;
    }

    public void setFullMark(int fullMark) {
        this.fullMark = fullMark;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public float getScoreRank() {
        return scoreRank;
    }

    public void setScoreRank(float scoreRank) {
        this.scoreRank = scoreRank;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(int totalUser) {
        this.totalUser = totalUser;
    }

}
