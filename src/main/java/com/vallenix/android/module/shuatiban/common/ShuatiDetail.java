/*
 * Holds the detail payload of STBKeApi.getShuatiDetail, with each part in its own nested type:
 * prime shuati summary, teacher, day tasks, share info, study report, message flags and a comment
 * summary. Fields take Gson's declared names, except that @SerializedName maps the JSON keys
 * "modules" and "studyReportVO". CommentSummary is the only part with behavior: it builds a query
 * map from its ids and keeps a boolean flag per comment target in a named preference file.
 */
package com.vallenix.android.module.shuatiban.common;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PreferenceUtils;

public class ShuatiDetail extends BaseData {

    private int id;

    private PrimeShuati primeShuati;

    private Teacher teacher;

    @SerializedName("modules")
    private List<DayTask> dayTasks;

    private ShareInfo shareInfo;

    @SerializedName("studyReportVO")
    private UserReport userReport;

    private Message message;

    private CommentSummary userComment;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public UserReport getUserReport() {
        return userReport;
    }

    public List<DayTask> getDayTasks() {
        return dayTasks;
    }

    public int getId() {
        return id;
    }

    public Message getMessage() {
        return message;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public PrimeShuati getPrimeShuati() {
        return primeShuati;
    }

    public CommentSummary getUserComment() {
        return userComment;
    }

    public static class Message extends BaseData {

        private boolean hasNew;
        private boolean hasNewTask;
        private int newMsgCount;

        public boolean isHasNew() {
            return hasNew;
        }

        public boolean isHasNewTask() {
            return hasNewTask;
        }

        public int getNewMsgCount() {
            return newMsgCount;
        }

        /**
         * newMsgCount is the only Message field with a setter, so only it can change after
         * parsing.
         */
        public void setNewMsgCount(int newMsgCount) {
            this.newMsgCount = newMsgCount;
        }
    }

    public static class PrimeShuati extends BaseData {
        private String brief;
        private long id;
        private String title;

        public String getBrief() {
            return brief;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class UserReport extends BaseData {
        private String subTitle;
        private String suggest;
        private String title;
        private Teacher teacher;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getSuggest() {
            return suggest;
        }

        public Teacher getTeacher() {
            return teacher;
        }
    }

    public static class ShareInfo extends BaseData {
        private String shareId;
        private String shareDesc;
        private String title;

        public String getTitle() {
            return title;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public String getShareId() {
            return shareId;
        }
    }

    public static class CommentSummary extends BaseData {
        private long commentEntityId;
        private long commentEntityType;
        private long commentTemplateId;
        private long userServiceId;
        private long userCommentId;
        private boolean hasComment;

        /**
         * Each id is boxed as a Long and hasComment is left out. Every call builds a new map.
         */
        public Map<String, Object> genCommentRouteQueryMap() {
            Map<String, Object> queryMap = new HashMap<>();
            queryMap.put("commentEntityId", commentEntityId);
            queryMap.put("commentEntityType", commentEntityType);
            queryMap.put("commentTemplateId", commentTemplateId);
            queryMap.put("userServiceId", userServiceId);
            queryMap.put("userCommentId", userCommentId);
            return queryMap;
        }

        /**
         * Returns true when hasComment is set or when a true flag is stored under genSpKey();
         * false is passed as the fallback when nothing is stored.
         */
        public boolean hasAutoPopup(String prefName) {
            return hasComment || PreferenceUtils.getValue(prefName, genSpKey(), false);
        }

        /**
         * Only ever writes true. Nothing here clears it, so hasAutoPopup keeps returning true for
         * this key and preference file.
         */
        public void saveAutoPopup(String prefName) {
            PreferenceUtils.putValue(prefName, genSpKey(), true);
        }

        /**
         * Joins four ids with underscores: 12, 3, 7 and 40 give "12_3_7_40". userCommentId is not
         * part of the key, so two comment ids with the same other four values share one flag.
         */
        public String genSpKey() {
            return String.format("%s_%s_%s_%s", commentEntityId, commentEntityType, commentTemplateId, userServiceId);
        }
    }
}
