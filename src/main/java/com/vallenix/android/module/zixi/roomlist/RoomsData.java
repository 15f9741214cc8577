/*
 * Holds the room-list response: the room's schedule, user count, convention text, ban info and a
 * list of topics, each with its own lessons. Times are millisecond values. isOpen adds the daily
 * offsets to the day bounds and to today's local midnight to decide whether a moment falls inside
 * the open window. forbiddenFinishTime turns the relative remaining ban time into an absolute end
 * time at the moment it is called. Room, TopicRoom, Topic and ForbiddenInfo are the nested parts
 * that the activity and adapter read.
 */
package com.vallenix.android.module.zixi.roomlist;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ZixiTimeFormatter;
import unnamed.CollectionUtils2;

public class RoomsData extends BaseData {
    private long id;
    private long dailyEndTime;
    private long endDayTime;
    private long startDayTime;
    private String shareId;
    private long dailyStartTime;
    private long userCount;
    /**
     * Convention text, exposed through getConvention, which returns an empty string instead of
     * null.
     */
    private String hint;
    private int durationMinutes;
    private boolean violateConvention;
    private String violateConventionHint;
    private String title;
    private String innerTitle;
    private List<Room> lessons;
    private ForbiddenInfo forbiddenInfo;
    private List<TopicRoom> topics;

    public long getId() {
        return id;
    }

    public String getConvention() {
        return hint == null ? "" : hint;
    }

    /**
     * Returns the first topic's lessons rather than the lessons field; it returns null when there
     * are no topics.
     */
    public List<Room> getLessons() {
        if (CollectionUtils2.isEmpty(getTopicRoom())) {
            return null;
        }
        return getTopicRoom().get(0).getLessons();
    }

    public List<TopicRoom> getTopicRoom() {
        return topics;
    }

    public static class Room extends BaseData {
        public static final int UN_START = 1;
        public static final int LIVE = 5;
        public static final int END = 10;
        private String title;
        private int durationMinutes;
        protected long id;
        private long studyRoomId;
        // 当前在自习室的人数.
        private int dispatchedUserCount;
        protected int userCapacity;
        private int status;
        private PrefixEpisode episode;
        protected List<ZixiStudyRoom.RoomUser> users;
        private long classStartTime;
        private long classEndTime;

        /**
         * A room built through this constructor starts as LIVE until its status is assigned.
         */
        public Room() {
            this.status = LIVE;
        }

        public String getTitle() {
            return title;
        }

        public int getDurationMinutes() {
            return durationMinutes;
        }

        /**
         * Counts the users list instead of reading dispatchedUserCount, and returns 0 when that
         * list is null.
         */
        public int getDispatchedUserCount() {
            return users == null ? 0 : users.size();
        }

        public int getStatus() {
            return status;
        }

        public long getId() {
            return id;
        }

        public long getStudyRoomId() {
            return studyRoomId;
        }

        public int getUserCapacity() {
            return userCapacity;
        }

        public PrefixEpisode getEpisode() {
            return episode;
        }

        public List<ZixiStudyRoom.RoomUser> getUsers() {
            return users;
        }

        public long getClassStartTime() {
            return classStartTime;
        }

        public long getClassEndTime() {
            return classEndTime;
        }
    }

    /**
     * Returns false outside the overall span from startDayTime+dailyStartTime to
     * endDayTime+dailyEndTime, then checks the daily window against local midnight of the same day
     * in the default time zone. Both bounds are inclusive. For example, with dailyStartTime
     * 28800000 and dailyEndTime 79200000, 07:30 on a day inside the span is closed and 21:00 is
     * open.
     */
    public boolean isOpen(long time) {
        if (time < startDayTime + dailyStartTime || time > endDayTime + dailyEndTime) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // This local shadows the field and holds today's midnight, while this.dailyStartTime is
        // the offset added to it.
        long dailyStartTime = calendar.getTimeInMillis();
        if (time < (dailyStartTime + this.dailyStartTime)) {
            return false;
        }
        return time <= (dailyStartTime + this.dailyEndTime);
    }

    public String getOpenTime() {
        return ZixiTimeFormatter.formatDateSpan(startDayTime, endDayTime, dailyStartTime, dailyEndTime);
    }

    public long getUserCount() {
        return userCount;
    }

    public static class ForbiddenInfo extends BaseData {
        /**
         * The activity treats type 2 as a permanent ban and any other type as a timed ban.
         */
        public static final int TEMPORARY = 1;
        public static final int PERMANENT = 2;
        private int type;
        /**
         * Milliseconds left on a timed ban, counted from the moment forbiddenFinishTime reads it.
         */
        private long remainTime;

        public int getType() {
            return type;
        }

        public long getRemainTime() {
            return remainTime;
        }
    }

    public ForbiddenInfo getForbiddenInfo() {
        return forbiddenInfo;
    }

    /**
     * Each call adds remainTime to the current clock, so a later call gives a later end; it
     * returns 0 without ban info.
     */
    public long forbiddenFinishTime() {
        return forbiddenInfo != null ? System.currentTimeMillis() + forbiddenInfo.remainTime : 0;
    }

    /**
     * One topic and its lessons; the activity's selected topicIndex indexes into the topics list.
     */
    public static class TopicRoom extends BaseData {
        private long id;
        private Topic topic;
        private List<Room> lessons;

        public long getId() {
            return id;
        }

        public Topic getTopic() {
            return topic;
        }

        public List<Room> getLessons() {
            return lessons;
        }
    }

    public static class Topic extends BaseData {
        private long id;
        private String title;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
