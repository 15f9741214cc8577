/*
 * Gson-mapped home data for a prime lecture: the lecture brief, exclusive teachers, master live
 * episode, group chat state, notice location and the user's comment summary. Fields marked
 * transient are skipped by Gson and filled by the client after loading, and the study-room getters
 * read only those. CommentSummary links this data to the comment form: it builds the route query
 * and keeps a per-user stored flag alongside the server's hasComment.
 */
package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.home.data.ExtraEntry;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PreferenceUtils;

public class PrimeLecture extends BaseData {

    public static class NoticeLocation extends BaseData {
        public int location;
        public String locationId;
    }

    public static class PrimeLectureBrief extends BaseData {

        private String brief;

        public String getBrief() {
            return brief;
        }

        private int id;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        private String title;

        public long getStartDayTime() {
            return startDayTime;
        }

        public long getEndDayTime() {
            return endDayTime;
        }

        public Course getCourse() {
            return course;
        }

        private long startDayTime;

        private long endDayTime;

        private Course course;
    }

    public static class Course extends BaseData {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ExclusiveTeachers extends BaseData {
        private List<OwnTeacher> teachers;

        public List<OwnTeacher> getTeachers() {
            return teachers;
        }
    }

    public static class MasterLive extends BaseData {
        private PrefixEpisode episode;

        public PrefixEpisode getEpisode() {
            return episode;
        }
    }

    public static class GroupMessage extends BaseData {
        private boolean hasNew;
        private int imTargetId;

        public boolean isHasNew() {
            return hasNew;
        }

        public int getImTargetId() {
            return imTargetId;
        }
    }

    public static class CommentSummary extends BaseData {

        private boolean hasComment;
        private long commentEntityId;
        private long commentEntityType;
        private long commentTemplateId;
        private long userServiceId;
        private long userCommentId;

        /**
         * Keys are camelCase, unlike the snake_case keys that JpbCommentViewModel.loadComments
         * sends to the server; the values are boxed longs.
         */
        public Map<String, Object> genCommentRouteQueryMap() {
            Map<String, Object> queryMap = new HashMap<>();
            queryMap.put("commentEntityId", this.commentEntityId);
            queryMap.put("commentEntityType", this.commentEntityType);
            queryMap.put("commentTemplateId", this.commentTemplateId);
            queryMap.put("userServiceId", this.userServiceId);
            queryMap.put("userCommentId", this.userCommentId);
            return queryMap;
        }

        /**
         * True when the server reports a comment, or when saveAutoPopup stored true for this email
         * and key; false is passed as the default when nothing is stored.
         */
        public boolean hasAutoPopup(String email) {
            return this.hasComment || PreferenceUtils.getValue(email, genSpKey(), false);
        }

        public void saveAutoPopup(String email) {
            PreferenceUtils.putValue(email, genSpKey(), true);
        }

        /**
         * Joins four ids with underscores, so 12, 3, 7 and 45 give "12_3_7_45". userCommentId is
         * left out, so every comment under the same entity, template and service shares one flag.
         */
        public String genSpKey() {
            return String.format("%s_%s_%s_%s", commentEntityId, commentEntityType, commentTemplateId, userServiceId);
        }
    }

    public NoticeLocation getNoticeLocation() {
        return noticeLocation;
    }

    /**
     * Read from the JSON key noticeLocationVO.
     */
    @SerializedName("noticeLocationVO")
    private NoticeLocation noticeLocation;

    private User user;

    private String teacherDispatchHint;
    private String teacherDispatchTaskHint;
    private PrimeLectureBrief lecture;
    private ExclusiveTeachers exclusiveTeachers;
    private int id;
    private int validStatus;
    private MasterLive masterLive;

    private String studyTitle;

    private GroupMessage groupMessage;

    /**
     * Summary whose ids feed the comment form route and the stored flag key.
     */
    private CommentSummary userComment;

    public CommentSummary getUserComment() {
        return userComment;
    }

    /**
     * True when either transient room flag is set; both stay false until the client fills them.
     */
    public boolean isShowStudyRoom() {
        return showCoStudyRoom || showExerciseStudyRoom;
    }

    public boolean isShowTaskDailyReport() {
        return showTaskDailyReport;
    }

    public MasterLive getMasterLive() {
        return masterLive;
    }

    /**
     * Any nonzero validStatus counts as ready, so only 0, which is also the value when the field
     * is absent, means not ready.
     */
    public boolean isTeacherReady() {
        return validStatus != 0;
    }

    public PrimeLectureBrief getLecture() {
        return lecture;
    }

    public ExclusiveTeachers getExclusiveTeachers() {
        return exclusiveTeachers;
    }

    public String getStudyTitle() {
        return studyTitle;
    }

    public String getTeacherDispatchHint() {
        return teacherDispatchHint;
    }

    public String getTeacherDispatchTaskHint() {
        return teacherDispatchTaskHint;
    }

    public int getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public GroupMessage getGroupMessage() {
        return groupMessage;
    }

    // 不参与序列化，由客户端另行填充
    public transient boolean showTaskDailyReport;
    public transient ExtraEntry.UserProfile userProfileFill;
    public transient int unCheckNoticeCount;

    public transient boolean showCoStudyRoom;
    public transient boolean showExerciseStudyRoom;

    public transient ExtraEntry.AwardedTask awardedTasks;

    /**
     * Picks the co-study list when showCoStudyRoom is set, and the other room list in every other
     * case, including when neither flag is set.
     */
    public String getRoomUrl(){
        return showCoStudyRoom ? "/costudyroom/list" : "/zixi/room/list";
    }

}
