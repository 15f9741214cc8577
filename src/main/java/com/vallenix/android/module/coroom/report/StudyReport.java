/*
 * Read-only model of one user's report for a study room session: study time, target and total
 * times, leave time, effective ratio, chat count, participant total, two ranks, a share id, the
 * room summary and a snapshot video. ReportActivity reads the room summary, snapshot media, study
 * time, rank, total users, chat count and share id.
 */
package com.vallenix.android.module.coroom.report;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.coroom.history.StudyRoomDayTime;
import com.vallenix.android.zixi.common.data.ZixiLesson;

import java.util.List;

public class StudyReport extends BaseData {

    private long id;
    /**
     * Elements are typed as Object, so callers get no element type from this class.
     */
    private List<Object> segmentTime;

    /**
     * In milliseconds, since ReportActivity splits it with the DateUtils hour and minute
     * constants.
     */
    private long studyTime;
    private User user;
    private int targetStudyTime;
    private int totalTime;
    private long leaveTime;
    private float effectiveRatio;
    private int chatCount;
    private int totalUser;
    private int rank;
    private int sitDownRank;
    private String shareId;

    private StudyRoomDayTime.StudyRoomSummary coStudyRoom;
    private ZixiLesson.SnapshotMedia snapshotMedia;


    public long getId() {
        return id;
    }

    public StudyRoomDayTime.StudyRoomSummary getCoStudyRoom() {
        return coStudyRoom;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public User getUser() {
        return user;
    }

    public int getTargetStudyTime() {
        return targetStudyTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public float getEffectiveRatio() {
        return effectiveRatio;
    }

    public int getChatCount() {
        return chatCount;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public int getRank() {
        return rank;
    }

    public int getSitDownRank() {
        return sitDownRank;
    }

    public String getShareId() {
        return shareId;
    }

    public ZixiLesson.SnapshotMedia getSnapshotMedia() {
        return snapshotMedia;
    }

    public List<Object> getSegmentTime() {
        return segmentTime;
    }
}
