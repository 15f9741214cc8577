/*
 * Models one study-room lesson: status codes, timing, teacher, episode, answer sheet and study
 * plans, plus the list of participants. RoomUser mixes the server-sent id, nickname and avatar
 * with transient live-session state: online, mute, mic, praise and ready. Gson does not read or
 * write transient fields, so that state exists only in memory and is set through the setters.
 * RoomSheet locates a question sheet by prefix, id and id type.
 */
package com.vallenix.android.zixi.common.data;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.video.data.UserInfo;

import java.util.List;

public class ZixiStudyRoom extends BaseData {
    //课程未开始
    public static final int STATUS_NOT_START = 0;
    //课程进行中
    public static final int STATUS_LEARNING = 1;
    //课程已结束
    public static final int STATUS_END = 3;

    private long id;
    private long collateEndTime;
    private long startTime;
    private long endTime;
    private int status;
    private long exerciseDuration;
    private long exerciseStartTime;
    private Teacher teacher;
    private String title;
    private String shortTitle;

    private String studyDesc;

    private PrefixEpisode episode;

    private RoomSheet studyRoomSheet;
    private List<ZixiLesson.StudyPlan> studyPlans;

    /**
     * Public and also returned by getRoomUsers, so callers may get or replace the list either way.
     */
    public List<RoomUser> roomUsers;

    public int getStatus() {
        return status;
    }

    public long getCollateEndTime() {
        return collateEndTime;
    }

    public RoomSheet getStudyRoomSheet() {
        return studyRoomSheet;
    }

    public String getStudyDesc() {
        return studyDesc;
    }

    public List<RoomUser> getRoomUsers() {
        return roomUsers;
    }

    public List<ZixiLesson.StudyPlan> getStudyPlans() {
        return studyPlans;
    }

    public PrefixEpisode getEpisode() {
        return episode;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public long getExerciseDuration() {
        return exerciseDuration;
    }

    public long getExerciseStartTime() {
        return exerciseStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public static class RoomUser extends BaseData {
        private long id;
        private String nickName;
        private String avatarUrl;
        /**
         * Transient, so JSON never sets it; the constructor assigns it from its argument.
         */
        transient int type = 2;
        transient boolean online;

        //点赞状态
        public transient boolean praise;
        public transient int praiseCount;

        //麦克风与静音状态
        transient int micId;
        transient boolean mute;

        public transient boolean ready;

        /**
         * Only sets identity and type; the live flags start at false and the counters at 0 until
         * the setters run.
         */
        public RoomUser(long id, String nickName, String avatarUrl, int type){
            this.id = id;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            this.type = type;
        }

        public long getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public boolean isMute() {
            // Offline always counts as muted, whatever the mute flag says. With online false and
            // mute false the result is true; with online true and mute false it is false.
            return !online || mute;
        }

        public boolean isOnline() {
            return online;
        }

        public void setMute(boolean mute) {
            this.mute = mute;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public int getType() {
            return type;
        }

        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public void setPraiseCount(int count) {
            this.praiseCount = count;
        }

        public static RoomUser toRoomUser(UserInfo p) {
            // Copies id, name, avatar and type from a non-null UserInfo; a null p throws a
            // NullPointerException. The live-session state starts at its defaults.
            return new RoomUser(p.getId(), p.getName(), p.getAvatar(), p.getType());
        }

        /**
         * Stays 0 until a caller sets it.
         */
        public void setMicId(int id) {
            this.micId = id;
        }

        public int getMicId() {
            return micId;
        }
    }

    public static class RoomSheet extends BaseData {
        private String tikuPrefix;
        private int tikuSheetId;
        private int tikuSheetIdType;
        private int questionCount;

        public String getTikuPrefix() {
            return tikuPrefix;
        }

        public int getTikuSheetIdType() {
            return tikuSheetIdType;
        }

        public int getTikuSheetId() {
            return tikuSheetId;
        }

        public int getQuestionCount() {
            return questionCount;
        }
    }
}
