/*
 * Holds the detail of one analysis lesson as plain public fields. Where a field name differs from
 * its JSON key, Gson's SerializedName remaps it, and each sub-object such as the exam info,
 * episode and exercise tasks, resit data and report is a nested static class. Most nested types
 * only carry data. JamProgressHelper turns progressStatus into a done flag and a label, and
 * JamStatusChecker tests a status code. CommentSummary builds route query values and a preference
 * key, and hasAutoPopup and saveAutoPopup read and write a stored flag under that key.
 */
package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PreferenceUtils;

public class JamAnalysisLessonDetail extends BaseData {
    public int lessonType;
    public int userJamAnalysisLessonId;
    public CommentSummary userComment;
    public boolean hasOnlineReport;
    public int onlineReportType;
    /**
     * The JSON key onlineReportExercise fills this field; the tag and exerciseTask keys below are
     * remapped the same way.
     */
    @SerializedName("onlineReportExercise")
    public SubjectiveReportExercise subjectiveReportExercise;
    public JamInfo jamInfo;
    public Teacher teacher;
    @SerializedName("tag")
    public String teacherTag;
    public AnalysisReport analysisReport;
    @SerializedName("exerciseTask")
    public ExciseTask exciseTask;
    public EpisodeTask episodeTask;
    public int jamType;
    public UserJamResit userJamResit;
    public UserJamReport userJamReport;
    public Subject subject;
    public boolean imTaskPublished;
    public int progressStatus;


    public static class Exercise extends BaseData {
        public int id;
        public String tikuPrefix;
        public int tikuCourseId;
        public int tikuExerciseId;
    }

    public static class EpisodeTask extends BaseData {
        public int status;
        public String tip;
        public Episode episode;

        public static class Episode extends BaseData {
            public int playStatus;
            public int id;
            public String title;
            public String kePrefix;
            public int courseId;
            public String bizType;
            public int duration;
            public long bizId;
            public long startTime;
            public long endTime;
            public int status;
            public int type;
        }
    }

    public static class ExciseTask extends BaseData {
        public int status;
        public String tip;
        public Exercise exercise;
        public int questionCount;
    }

    public static class JamExercise extends BaseData {
        public String title;
        public String tikuPrefix;
        public int exerciseType;
        public int tikuExerciseId;
        public int tikuCourseId;
        public long createdTime;
        public long leftMills;
        public int status;
        public int sheetType;
    }

    public static class UserJamResit extends BaseData {
        public int status;
        public int exerciseType;
        public String tip;
        /**
         * Read from the jamAnalysisResit key; jamResitPapers below likewise comes from
         * jamAnalysisResitPapers.
         */
        @SerializedName("jamAnalysisResit")
        public JamResit jamResit;
        public JamExercise exercise;
        public List<JamResitReport> reports;
        @SerializedName("jamAnalysisResitPapers")
        public List<JamResitPaper> jamResitPapers;

        public static class JamResit extends BaseData {
            public long resitStartTime;
            public long resitEndTime;
            public int jamAnalysisId;
            public int duration;
            public boolean hasExpired;
        }

        public static class JamResitReport extends BaseData {
            public double score;
            public int tikuCourseId;
            public long tikuExerciseId;
            public String tikuPrefix;
            public double scoreRank;
        }
    }

    public static class UserJamReport extends BaseData {
        public int tiKuCourseId;
        public int jamId;
        public String jamName;
        public String tikuPrefix;
        public double score;
        //换了个名字
        @SerializedName("scoreRank")
        public double rank;
    }

    public static class AnalysisReport extends BaseData {
        public int status;
        public String tip;
        public int version;
        public String resourceUrl;
    }

    public static class Subject extends BaseData {
        public int id;
        public String title;
    }

    public static class JamInfo extends BaseData {
        public int jamId;
        public String title;
        public long jamStartTime;
        public long jamEndTime;
        public int jamAnalysisId;
        public int jamStage;
        public String tikuPrefix;
        public int jamType;
        public int duration;
        public JamExercise jamExercise;
    }

    public static class JamProgressHelper {
        /**
         * Returns true for exactly 5 or 10; any other value, including 0, gives false.
         */
        public static boolean isProgressDone(int progressStatus) {
            return progressStatus == 5 || progressStatus == 10;
        }

        /**
         * Gives the completed label only for 10 and the pending label for everything else, so a
         * status of 5 counts as done in isProgressDone yet shows the pending text here.
         */
        public static String getProgressText(int progressStatus) {
            return progressStatus == 10 ? "已完成" : "待完成";
        }
    }

    public static class SubjectiveReportExercise extends BaseData {
        public int jamId;
        public int tikuExerciseId;
        @SerializedName("exercise")
        public boolean isExercise;
    }

    /**
     * Fields are private and reach callers only through the route map and the preference key.
     */
    public static class CommentSummary extends BaseData {
        private long commentEntityId;
        private long commentEntityType;
        private long commentTemplateId;
        private boolean hasComment;
        private long userServiceId;
        private long userCommentId;

        /**
         * Builds a new map on each call, holding five ids boxed as Long, with hasComment left out;
         * for example, commentEntityId 12 becomes the entry commentEntityId to 12L.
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
         * True when hasComment is set, or when saveAutoPopup already stored true under this group
         * name and genSpKey; false is the fallback when nothing was stored.
         */
        public boolean hasAutoPopup(String userServiceGroupName) {
            return hasComment || PreferenceUtils.getValue(userServiceGroupName, genSpKey(), false);
        }

        /**
         * Writes true under the same group and key that hasAutoPopup reads, so later calls with
         * the same group name return true.
         */
        public void saveAutoPopup(String userServiceGroupName) {
            PreferenceUtils.putValue(userServiceGroupName, genSpKey(), true);
        }

        /**
         * Joins four ids with underscores, so 12, 3, 7 and 45 give "12_3_7_45"; userCommentId is
         * not in the key, so summaries differing only in it share one stored flag.
         */
        public String genSpKey() {
            return String.format("%s_%s_%s_%s", commentEntityId, commentEntityType, commentTemplateId, userServiceId);
        }
    }

    /**
     * Treats status codes 1 and 2 as active and every other code as inactive.
     */
    public static class JamStatusChecker {

        public static boolean isActiveStatus(int status) {
            return status == 1 || status == 2;
        }
    }

}
