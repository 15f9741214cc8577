/*
 * Models the lesson returned by the deprecated getRoom call. It extends the brief info with the
 * lesson's study room, exercise, snapshot media, IM settings, episode and share info. Nested
 * classes describe the exercise, study plans with their PDF or question attachments, media details
 * and the share card. Several classes expose only some of their fields through getters; the others
 * are parsed but never read here.
 */
package com.vallenix.android.zixi.common.data;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZixiLesson extends com.vallenix.android.zixi.common.data.ZixiBriefInfo {
    /**
     * Filled from the JSON key snapshotVideoCoverUrl.
     */
    @SerializedName("snapshotVideoCoverUrl")
    private String defaultSnapshotImageUrl;
    public Exercise exercise;
    private SnapshotMedia snapshotMedia;

    /**
     * The JSON "lesson" object is parsed as a ZixiStudyRoom.
     */
    @SerializedName("lesson")
    public ZixiStudyRoom studyRoom;

    //是否显示IM
    public boolean showIM;

    public String imToast;

    //IM服务是否可用
    public boolean imInService;

    /**
     * The JSON "imMessage" object is parsed as IMInfo.
     */
    @SerializedName("imMessage")
    public IMInfo imInfo;

    public PrefixEpisode episode;

    private ZixiShareInfo shareInfo;

    public ZixiShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getDefaultSnapshotImageUrl() {
        return defaultSnapshotImageUrl;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public SnapshotMedia getSnapshotMedia() {
        return snapshotMedia;
    }

    public ZixiStudyRoom getStudyRoom() {
        return studyRoom;
    }

    public static class IMInfo extends BaseData {
        public boolean group = false;
        public String imTargetId;
    }

    public static class StudyPlan extends BaseData {
        private long endTime;
        private long startTime;
        private String studyContent;
        /**
         * The plan's attachment arrives under the JSON key "payload".
         */
        @SerializedName(value = "payload")
        public AccessoryInfo accessoryInfo;

        public String getStudyContent() {
            return studyContent;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    public static class AccessoryInfo extends BaseData {
        //练习
        public static final int TYPE_QUESTION = 2;
        //PDF
        public static final int TYPE_PDF = 1;

        //是否可下载
        @SerializedName("canDownload")
        public boolean enable;
        //PDF下载地址
        public String downloadUrl;
        //类型，1：pdf，2：练习
        public int type;
        //是否可批改
        public boolean canCheck;
        //Question信息
        public ZixiLesson.Question[] questions;
    }

    /**
     * Identifies one question bank item by course id, question id and prefix.
     */
    public static class Question extends BaseData {
        public int tikuCourseId;
        public int tikuQuestionId;
        public String tikuPrefix;
    }

    public static class Exercise extends BaseData {
        /**
         * Read-only here, with only a getter.
         */
        private float scoreRatio;
        public String tikuPrefix;
        public long tikuExerciseId;

        @Expose(serialize = false, deserialize = false)
        public long tiSheetId;

        @Expose(serialize = false, deserialize = false)
        public int exerciseTimeRemain;

        @Expose(serialize = false, deserialize = false)
        public boolean isSubmit;

        public float getScoreRatio() {
            return scoreRatio;
        }

        public String getTikuPrefix() {
            return tikuPrefix;
        }

        public long getTikuExerciseId() {
            return tikuExerciseId;
        }
    }

    /**
     * Of these fields, only cloudFileId and url have accessors.
     */
    public static class SnapshotMedia extends BaseData {
        private long width;
        private long  height;
        private String format;
        private long  duration;
        private long  bitrate;
        private String  url;
        private long  realSize;
        private long  size;
        private String cloudFileId;

        public String getCloudFileId() {
            return cloudFileId;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class ZixiShareInfo extends BaseData {
        private String icon;
        private String title;
        private String desc;
        private String actionTitle;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getActionTitle() {
            return actionTitle;
        }
    }
}
