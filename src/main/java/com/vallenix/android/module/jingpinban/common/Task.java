/*
 * Models a study-plan task. Fields shared by every kind (times, titles, teacher, status) sit on
 * Task, while the kind-specific part arrives as a raw JSON payload. getTaskInfo turns that payload
 * into one of the nested payload classes: taskCat (task set) is checked first, then taskType, and
 * the result is cached in a transient field. Callers cast the returned Object to the class that
 * matches isTaskSet or getTaskType. Several nested classes map the shared STATUS_ values to
 * display labels.
 */
package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.ke.data.UserEpisodeReport;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import unnamed.JsonUtils3;
import unnamed.MaterialManager;

public class Task extends BaseData {

    /**
     * Values of taskType. getTaskInfo and isEpisodeTask switch on them to choose how the payload
     * is parsed, so a new type needs a case there or getTaskInfo returns null for it.
     */
    public static final int TYPE_MASTER_LIVE = 1;
    public static final int TYPE_STUDY_ROOM = 2;
    public static final int TYPE_JAM_ANALYSIS = 3;
    public static final int TYPE_SHUATIBAN = 4;
    public static final int TYPE_EXERCISE = 5;
    public static final int TYPE_MINI_LECTURE = 6;
    public static final int TYPE_MATERIAL = 7;
    public static final int TYPE_PRIME_MANUAL = 8;
    public static final int TYPE_FUDAOKE = 9;
    public static final int TYPE_PRIME_EVALUATION = 10;
    public static final int TYPE_WEEK_REPORT = 11;
    public static final int TYPE_CHALLENGE = 12;
    public static final int TYPE_REFINE_TRAINING = 13;
    public static final int TYPE_INTERVIEW_JAM = 14;
    public static final int TYPE_INTERVIEW_TUTORSHIP = 15;
    public static final int TYPE_INTERVIEW_MNMS = 16;
    public static final int TYPE_INTERVIEW_SMALL_CLASS = 17;
    public static final int TYPE_ARTICLE_TRAINING = 18;
    public static final int TYPE_KEYPOINT_RECITE = 19;

    // task_set：任务集合
    public static final int CAT_SET = 3;

    /**
     * 101: master_live
     * 102: jilei
     * 103: yuxi
     * 104: interview_practice
     * 199: custom
     */
    public static final int SET_MASTER_LIVE = 101;
    public static final int SET_JILEI = 102;
    public static final int SET_YUXI = 103;
    public static final int SET_INTERVIEW_PRACTICE = 104;
    public static final int SET_CUSTOM = 199;

    /**
     * 状态：1-未开课；3-直播中；5-未完成；10-已完成
     */
    public static final int STATUS_COMING = 1;
    public static final int STATUS_FINISHED = 10;
    public static final int STATUS_ONGOING = 3;
    public static final int STATUS_UNFINISHED = 5;

    private int id;
    private long startTime;
    private long endTime;
    private long publishTime;
    private String typeName;
    private String title;
    private String subTitle;
    private String specialHint;
    private Teacher teacher;
    /**
     * Expected to hold one of the STATUS_ values; the nested label methods take such a value as
     * their argument.
     */
    private int status;
    /**
     * Starts as an empty string, and the getter still maps a null value to an empty string, so
     * callers never get null from it.
     */
    private String statusShowName = "";
    private int processStatus;
    private String taskTeacher;
    private String suggest;
    private int promotedRate;
    private int taskType;
    private int taskCat;
    /**
     * Raw kind-specific JSON, kept unparsed until getTaskInfo reads it; its shape depends on
     * taskCat and taskType.
     */
    private JsonElement payload;

    /**
     * Cache for the parsed payload. Being transient keeps it out of Gson and Java serialization,
     * so a deserialized Task rebuilds it on the next getTaskInfo call.
     */
    private transient Object taskInfo;

    public static class ChallengeTask extends BaseData {

        private int taskType;
        private int userChallengeId;

        public int getTaskType() {
            return taskType;
        }

        public int getUserChallengeId() {
            return userChallengeId;
        }
    }

    /**
     * Payload for TYPE_PRIME_EVALUATION tasks, carrying the counts of finished and total items.
     */
    public static class EvaluationTask extends BaseData {
        private long userEvaluationId;
        private int totalCount;
        private int finishCount;

        public long getUserEvaluationId() {
            return userEvaluationId;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getFinishCount() {
            return finishCount;
        }
    }

    /**
     * Payload shared by the four episode-based types that isEpisodeTask recognises: master live,
     * mini lecture, fudaoke and interview small class.
     */
    public static class EpisodeTask extends BaseData {
        private int taskType;
        private PrefixEpisode episode;
        private UserEpisodeReport userEpisodeReport;

        public int getTaskType() {
            return taskType;
        }

        public PrefixEpisode getEpisode() {
            return episode;
        }

        public UserEpisodeReport getUserEpisodeReport() {
            return userEpisodeReport;
        }

        /**
         * Coming and finished map to fixed labels. Ongoing and unfinished share the progress
         * branch, except that an ongoing status with a watchType other than 6 shows the live
         * label. Any other status gives an empty string.
         */
        public String getStatusString(int status, int watchType) {
            switch (status) {
                case STATUS_COMING:
                    return "未开课";
                case STATUS_FINISHED:
                    return "已完成";
                case STATUS_ONGOING:
                case STATUS_UNFINISHED:
                    String prefix = "";

                    if (status == Task.STATUS_ONGOING && watchType != 6) {
                        prefix = "直播中";
                    } else {
                        // Missing watch data counts as 0. The watched value is a fraction, so
                        // 0.456 becomes (int) 45.6 = 45 and reads as 已看45%.
                        double percentDouble = episode.getEpisodeWatch() == null ? 0
                                : episode.getEpisodeWatch().getWatchedPercent();

                        // The cast truncates: 0.999 gives 99 and still shows a percentage, so only
                        // a full 1.0 reaches the watched-all label. Anything under 0.01 gives 0
                        // and the go-to-class label.
                        int percent = (int) (percentDouble * 100);
                        if (percent == 100) {
                            prefix = "已看完";
                        } else if (percent == 0) {
                            prefix = "去听课";
                        } else {
                            prefix = String.format(Locale.getDefault(), "已看%d%%", percent);
                        }
                    }

                    return prefix;
                default:
                    return "";
            }
        }
    }

    public static class StudyRoom extends BaseData {
        private int taskType;
        /**
         * Gson reads the JSON key userStudyRoomId into studyRoomId.
         */
        @SerializedName("userStudyRoomId")
        private int studyRoomId;

        public int getTaskType() {
            return taskType;
        }

        public int getStudyRoomId() {
            return studyRoomId;
        }

        /**
         * Static, so it needs only a status. Finished maps to an ended label rather than a
         * completed one, unfinished has its own label, and unknown statuses give an empty string.
         */
        public static String getStatusString(int status) {
            switch (status) {
                case STATUS_COMING:
                    return "未开课";
                case STATUS_FINISHED:
                    return "已结束";
                case STATUS_ONGOING:
                    return "直播中";
                case STATUS_UNFINISHED:
                    return "未完成";
                default:
                    return "";
            }
        }
    }

    /**
     * Question-bank exercise details nested inside an Exercise payload, including an optional
     * smart-pen book binding.
     */
    public static class TikuExercise extends BaseData {
        public static final int TYPE_ONLY_BROWSE = 1;// 仅查看

        private long id;
        private int tikuCourseId;
        private String tikuPrefix;
        private long tikuExerciseId;
        private int exerciseType;
        /**
         * Book name and start page come from the bindBook and bindBookStartIndex keys; the page is
         * zero-based, as getBookDesc adds one before showing it.
         */
        @SerializedName("bindBook")
        private  String smartpenBookName;
        @SerializedName("bindBookStartIndex")
        private  int smartpenBookIndex;
        /**
         * Public and read directly; when it is false, getBookDesc returns an empty string.
         */
        public boolean supportSmartPen;

        public long getId() {
            return id;
        }

        public int getTikuCourseId() {
            return tikuCourseId;
        }

        public String getTikuPrefix() {
            return tikuPrefix;
        }

        public long getTikuExerciseId() {
            return tikuExerciseId;
        }

        public int getExerciseType() {
            return exerciseType;
        }

        /**
         * Gives an empty string without smart-pen support; otherwise it gives the book name and a
         * one-based page number.
         */
        public String getBookDesc() {
            if (!supportSmartPen) {
                return "";
            }

            // smartpenBookIndex + 1 is added as integers before + "" turns the sum into text, so
            // index 4 prints page 5, not 41.
            return String.format("题目在《%s》第%s页", smartpenBookName, smartpenBookIndex + 1 + "");
        }


    }

    /**
     * Payload for TYPE_EXERCISE tasks, wrapping the question-bank exercise.
     */
    public static class Exercise extends BaseData {

        private int taskType;
        private TikuExercise tikuExercise;

        public int getTaskType() {
            return taskType;
        }

        public TikuExercise getTikuExercise() {
            return tikuExercise;
        }

        /**
         * Only STATUS_FINISHED yields the done label; every other status, including coming and
         * ongoing, yields the to-do label.
         */
        public static String getStatusString(int status) {
            return status == Task.STATUS_FINISHED ? "已完成" : "去完成";
        }
    }

    /**
     * Payload for TYPE_SHUATIBAN tasks, identifying the user's record and module ids.
     */
    public static class ShuatibanTask extends BaseData {
        private int taskType;
        private int userPrimeShuatiId;
        private int userPrimeShuatiModuleId;

        public int getTaskType() {
            return taskType;
        }

        public int getUserPrimeShuatiId() {
            return userPrimeShuatiId;
        }

        public int getUserPrimeShuatiModuleId() {
            return userPrimeShuatiModuleId;
        }
    }

    /**
     * Payload for TYPE_JAM_ANALYSIS tasks; the id arrives under the JSON key userJamAnalysisId.
     */
    public static class JamAnalysis extends BaseData {
        private int taskType;
        @SerializedName("userJamAnalysisId")
        private int jamAnalysisId;

        public int getTaskType() {
            return taskType;
        }

        public int getJamAnalysisId() {
            return jamAnalysisId;
        }

        /**
         * Same shape as the StudyRoom mapping, but unfinished reads as a to-do label and finished
         * as completed; unknown statuses give an empty string.
         */
        public static String getStatusString(int status) {
            switch (status) {
                case STATUS_COMING:
                    return "未开课";
                case STATUS_ONGOING:
                    return "直播中";
                case STATUS_UNFINISHED:
                    return "去完成";
                case STATUS_FINISHED:
                    return "已完成";
                default:
                    return "";
            }
        }
    }

    /**
     * Payload for TYPE_MATERIAL tasks; format and length come straight from the payload.
     */
    public static class Material extends BaseData {
        private int taskType;
        private int userStudyMaterialId;
        private String format;
        private int length;

        public int getTaskType() {
            return taskType;
        }

        public int getUserStudyMaterialId() {
            return userStudyMaterialId;
        }


        public String getFormat() {
            return format;
        }

        public int getLength() {
            return length;
        }

        /**
         * The label ignores the task status and depends only on whether
         * MaterialManager.isDownloaded reports this material: view when downloaded, download
         * otherwise.
         */
        public String getStatusString() {
            return MaterialManager.isDownloaded(this) ? "查看" : "下载";
        }
    }

    /**
     * Payload for TYPE_PRIME_MANUAL tasks.
     */
    public static class PrimeManual extends BaseData {
        private int taskType;
        private int userPrimeManualReviewId;

        public int getTaskType() {
            return taskType;
        }

        public int getUserPrimeManualReviewId() {
            return userPrimeManualReviewId;
        }

        /**
         * An instance method although it reads no fields. Finished gives an ended label; every
         * other status gives an in-progress label.
         */
        public String getStatusString(int status) {
            return status == Task.STATUS_FINISHED ? "已结束" : "进行中";
        }
    }

    /**
     * Payload used whenever taskCat equals CAT_SET, whatever the taskType.
     */
    public static class TaskSet extends BaseData {
        private int taskType;
        private int taskCount;
        private int finishCount;
        private int taskSetId;

        public int getTaskType() {
            return taskType;
        }

        public int getTaskCount() {
            return taskCount;
        }

        public int getFinishCount() {
            return finishCount;
        }

        public int getTaskSetId() {
            return taskSetId;
        }

        /**
         * Shows finished over total: finishCount 3 and taskCount 8 give 已完成3/8. Nothing here caps
         * finishCount at taskCount.
         */
        public String getStatusString() {
            return String.format("已完成%s/%s", finishCount, taskCount);
        }
    }

    /**
     * Payload for TYPE_WEEK_REPORT tasks, holding only the report address.
     */
    public static class WeekReport extends BaseData {
        private int taskType;
        private String reportUrl;

        public int getTaskType() {
            return taskType;
        }

        public String getReportUrl() {
            return reportUrl;
        }
    }

    /**
     * Payload for TYPE_REFINE_TRAINING tasks.
     */
    public static class RefineTraining extends BaseData {
        private int taskType;
        private int userTrainingId;

        public int getTaskType() {
            return taskType;
        }

        public int getUserTrainingId() {
            return userTrainingId;
        }
    }

    /**
     * Payload for TYPE_INTERVIEW_JAM tasks.
     */
    public static class InterviewJam extends BaseData {
        private int taskType;
        private long userInterviewJamId;

        public int getTaskType() {
            return taskType;
        }

        public long getUserInterviewJamId() {
            return userInterviewJamId;
        }
    }

    /**
     * Payload for TYPE_INTERVIEW_MNMS tasks, with a prefix string and the user's exercise id.
     */
    public static class InterviewMnms extends BaseData {
        private int taskType;
        private String kePrefix;
        private long userInterviewExerciseId;

        public int getTaskType() {
            return taskType;
        }

        public String getKePrefix() {
            return kePrefix;
        }

        public long getUserInterviewExerciseId() {
            return userInterviewExerciseId;
        }
    }

    public String getTaskTeacher() {
        return taskTeacher;
    }

    /**
     * Payload for TYPE_ARTICLE_TRAINING tasks; its kind is read from a JSON key named type rather
     * than taskType.
     */
    public static class ArticleTraining extends BaseData {
        private int type;
        private long userArticleTrainingTaskId;

        public int getType() {
            return type;
        }

        public long getUserArticleTrainingTaskId() {
            return userArticleTrainingTaskId;
        }
    }

    /**
     * Payload for TYPE_KEYPOINT_RECITE tasks.
     */
    public static class KeypointRecite extends BaseData {
        private int taskType;
        private long reciteExerciseId;

        public int getTaskType() {
            return taskType;
        }

        public long getReciteExerciseId() {
            return reciteExerciseId;
        }
    }

    public int getPromotedRate() {
        return promotedRate;
    }

    public String getSuggest() {
        return suggest;
    }

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only status; statusShowName and any cached taskInfo keep their values.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Never returns null: a null statusShowName reads as an empty string.
     */
    public String getStatusShowName() {
        return statusShowName == null ? "" : statusShowName;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Set membership comes from taskCat, not taskType, and getTaskInfo checks it before looking at
     * taskType.
     */
    public boolean isTaskSet() {
        return taskCat == Task.CAT_SET;
    }

    /**
     * Parses lazily and returns a non-null cache as is. A set always becomes TaskSet; otherwise
     * taskType picks the class, so type 6 parses as EpisodeTask. When no case matches, the cache
     * stays null, so those types re-run the switch on every call and keep returning null.
     */
    public Object getTaskInfo() {
        if (taskInfo != null) {
            return taskInfo;
        }

        if (isTaskSet()) {
            // payload.toString() renders the JsonElement back to JSON text, which
            // JsonUtils3.fromJson then parses into the chosen class.
            taskInfo = JsonUtils3.fromJson(payload.toString(), TaskSet.class);
        } else {
            switch (taskType) {
                // These four types share EpisodeTask and must stay in step with the list in
                // isEpisodeTask.
                case TYPE_MASTER_LIVE:
                case TYPE_MINI_LECTURE:
                case TYPE_FUDAOKE:
                case TYPE_INTERVIEW_SMALL_CLASS:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), EpisodeTask.class);
                    break;
                case TYPE_STUDY_ROOM:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), StudyRoom.class);
                    break;
                case TYPE_JAM_ANALYSIS:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), JamAnalysis.class);
                    break;
                case TYPE_SHUATIBAN:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), ShuatibanTask.class);
                    break;
                case TYPE_EXERCISE:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), Exercise.class);
                    break;
                case TYPE_MATERIAL:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), Material.class);
                    break;
                case TYPE_PRIME_MANUAL:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), PrimeManual.class);
                    break;
                case TYPE_WEEK_REPORT:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), WeekReport.class);
                    break;
                case TYPE_PRIME_EVALUATION:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), EvaluationTask.class);
                    break;
                case TYPE_CHALLENGE:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), ChallengeTask.class);
                    break;
                case TYPE_REFINE_TRAINING:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), RefineTraining.class);
                    break;
                case TYPE_INTERVIEW_JAM:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), InterviewJam.class);
                    break;
                case TYPE_INTERVIEW_MNMS:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), InterviewMnms.class);
                    break;
                case TYPE_ARTICLE_TRAINING:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), ArticleTraining.class);
                    break;
                case TYPE_KEYPOINT_RECITE:
                    taskInfo = JsonUtils3.fromJson(payload.toString(), KeypointRecite.class);
                    break;
                default:
                    // Any taskType without a case here yields null, so callers must check the
                    // result before casting it.
                    taskInfo = null;
                    break;
            }
        }

        return taskInfo;
    }


    /**
     * True for the same four types that getTaskInfo parses as EpisodeTask. A set still parses as
     * TaskSet, so check isTaskSet before relying on that cast.
     */
    public boolean isEpisodeTask() {
        return taskType == TYPE_MASTER_LIVE || taskType == TYPE_MINI_LECTURE
                || taskType == Task.TYPE_FUDAOKE || taskType == TYPE_INTERVIEW_SMALL_CLASS;
    }

    public String getSpecialHint() {
        return specialHint;
    }
}
