/*
 * Models the detail_v2 response for one study room: its type and id, template, optional
 * micro-lesson module, regular lessons, current user and comment summary. getLessonSize counts the
 * whole micro-lesson module as one lesson on top of the regular lessons. CommentSummary builds a
 * route query map from its ids. It also records in preferences whether the comment prompt has
 * already popped up, under a key built from four of those ids.
 */
package com.vallenix.android.zixi.common.data;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.PreferenceUtils;

public class ZixiDetail extends BaseData {
    //自习室类型
    public static final int TYPE_XINGCE_EXERCISE = 1;
    public static final int TYPE_ANSWER_GUIDE_ROOM = 2;
    public static final int TYPE_BSZX = 3;
    public int type;
    //自习室id
    @SerializedName("id")
    public long zixiId;
    public long startDayTime;
    public String title;
    @SerializedName("studyRoom")
    public ZixiTemplateInfo templateInfo;
    @SerializedName("microLessonModule")
    public MicroLessonInfo microLessonInfo;
    @SerializedName("lessons")
    public List<ZixiLesson> lessonList;

    public ZixiStudyRoom.RoomUser user;
    public CommentSummary userComment;

    /**
     * 自习室模板
     */
    public static class ZixiTemplateInfo extends BaseData {
        public long templateId;
        public int status;
        public String title;
        public String shortTitle;
        public long dispatchedUserCount;
        public long startTime; // 上课开始时间
        public long endTime; // 上课结束时间
        public long userCapacity; // 最大上课人数
    }

    /**
     * 微课模块, 计入课程总数
     */
    public static class MicroLessonInfo extends BaseData {
        // 模板简称
        public String shortTitle;

        // 学习介绍
        public String studyDesc;

        // 课次
        public List<MicroLesson> microLessons;

        public boolean hasMicroLessons() {
            return CollectionUtils2.isNotEmpty(microLessons);
        }
    }

    /**
     * 微课课次
     */
    public static class MicroLesson extends BaseData {

        // 课次
        public MicroLessLessonInfo microLesson;

        // 课次关联的课程
        public PrefixEpisode episode;
    }

    public static class MicroLessLessonInfo extends BaseData {
        public long id;

        public String title;
    }

    /**
     * 自习室总共的课程数
     */
    public int getLessonSize() {
        // The micro-lesson module adds at most 1, however many entries it has. With 3
        // micro-lessons and 4 lessons the result is 1 + 4 = 5; a null lessonList counts as 0.
        int count = hasMicroLesson() ? 1 : 0;
        return count + (lessonList != null ? lessonList.size() : 0);
    }

    /**
     * 是否含有微课课次
     */
    public boolean hasMicroLesson() {
        // A null module and an empty list both give false.
        return microLessonInfo != null && CollectionUtils2.isNotEmpty(microLessonInfo.microLessons);
    }

    public static class CommentSummary extends BaseData {
        private long commentEntityId;
        private long commentEntityType;
        private long commentTemplateId;
        private long userServiceId;
        private long userCommentId;
        private boolean hasComment;

        /**
         * Keys match the field names and values are boxed longs; hasComment is not included.
         */
        public Map<String, Object> genCommentRouteQueryMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("commentEntityId", commentEntityId);
            map.put("commentEntityType", commentEntityType);
            map.put("commentTemplateId", commentTemplateId);
            map.put("userServiceId", userServiceId);
            map.put("userCommentId", userCommentId);
            return map;
        }

        /**
         * 是否已评论或已自动弹出过评论
         */
        public boolean hasAutoPopup(String spName) {
            // Returns true at once when hasComment is set. Otherwise it reads the flag stored
            // under genSpKey in the spName store, defaulting to false.
            return hasComment || PreferenceUtils.getValue(spName, genSpKey(), false);
        }

        /**
         * 记录已自动弹出过评论
         */
        public void saveAutoPopup(String spName) {
            PreferenceUtils.putValue(spName, genSpKey(), true);
        }

        public String genSpKey() {
            // Joins four ids with underscores, so ids 5, 2, 9 and 7 give "5_2_9_7"; userCommentId
            // is not part of the key.
            return String.format("%s_%s_%s_%s", commentEntityId, commentEntityType, commentTemplateId, userServiceId);
        }
    }
}
