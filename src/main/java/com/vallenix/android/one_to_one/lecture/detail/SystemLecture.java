/*
 * Holds one lecture: title, time range, type, progress status, agreement flag and URL, plan groups
 * and items, pre-evaluations, teacher, statistics and a message summary. The nested classes model
 * plan groups, pre-evaluations with their exercises and levels, learning statistics and the
 * message summary. Gson SerializedName annotations map JSON keys onto fields with different names.
 * Message has a private constructor and no getters, so its fields are read and written only by the
 * outer class's null-safe accessors.
 */
package com.vallenix.android.one_to_one.lecture.detail;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.vallenix.android.one_to_one.home.SubjectSet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemLecture extends BaseData {
    public static final int STATUS_CANCEL = -1;
    public static final int STATUS_NORMAL = 1;

    /**
     * Values for getProgressStatus, listed in increasing numeric order from 1 to 60.
     */
    public static final int PROGRESS_DISTRIBUTING = 1;
    public static final int PROGRESS_EVALUATION_ENACTING = 10;
    public static final int PROGRESS_EVALUATING = 20;
    public static final int PROGRESS_PLANNING = 40;
    public static final int PROGRESS_LEARNING = 50;
    public static final int PROGRESS_FINISHED = 60;

    public static final int TYPE_MULTIPULE_SUBJECT = 10;

    private String title;
    private long startTime;
    private long endTime;
    private int id;
    private int type;
    /**
     * The activity shows its agreement button only when this is true and agreementUrl is
     * non-empty.
     */
    private boolean needAgreement;
    private String agreementUrl;
    private String planHint;
    private int progressStatus;
    private AccumulationLecture accumulationLecture;

    private LectureStat lectureStat;

    public boolean isShowAccumulationLecture() {
        return showAccumulationLecture;
    }

    /**
     * Set independently of accumulationLecture, so a true flag does not guarantee that
     * getAccumulationLecture is non-null.
     */
    private boolean showAccumulationLecture;

    public AccumulationLecture getAccumulationLecture() {
        return accumulationLecture;
    }

    /**
     * The JSON key subjectReservations fills planGroups and lectureReservations fills planItems;
     * PlanGroup maps the same lectureReservations key onto its own list.
     */
    @SerializedName("subjectReservations")
    private List<PlanGroup> planGroups;
    @SerializedName("lectureReservations")
    private List<PlanItem> planItems;

    private List<PreEvaluation> preEvaluations;

    private Teacher teacher;
    private Message message;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isNeedAgreement() {
        return needAgreement;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getPlanHint() {
        return planHint;
    }

    public List<PlanGroup> getPlanGroups() {
        return planGroups;
    }

    public int getProgressStatus() {
        return progressStatus;
    }

    public List<PreEvaluation> getPreEvaluations() {
        return preEvaluations;
    }

    public String getTitle() {
        return title;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Message getMessage() {
        return message;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public LectureStat getLectureStat() {
        return lectureStat;
    }

    /**
     * With no message this returns an empty string; with a message it returns imTargetId as
     * stored, which may itself be null.
     */
    public String getImId() {
        return message != null ? message.imTargetId : "";
    }

    public boolean isGroupMessage() {
        return message != null && message.group;
    }

    public String getLastMessage() {
        return message != null ? message.lastMessage : "";
    }

    /**
     * Both boolean message accessors return false when no message was received.
     */
    public boolean hasNewMessage() {
        return message != null && message.hasNew;
    }

    /**
     * Does nothing when message is null, so hasNewMessage keeps returning false.
     */
    public void setNewMessage(boolean hasNew) {
        if (message != null) {
            message.hasNew = hasNew;
        }
    }

    public static class AccumulationLecture extends BaseData {
        /**
         * Held as a long, unlike the outer class's int id.
         */
        private long lectureId;
        private String kePrefix;

        public String getKePrefix() {
            return kePrefix;
        }

        public long getLectureId() {
            return lectureId;
        }
    }

    /**
     * One subject with its own plan item list, read from the lectureReservations key inside each
     * group.
     */
    public static class PlanGroup extends BaseData {
        private SubjectSet.Subject subject;

        public SubjectSet.Subject getSubject() {
            return subject;
        }

        @SerializedName("lectureReservations")
        private List<PlanItem> planItems;

        public List<PlanItem> getPlanItems() {
            return planItems;
        }
    }

    public static class PreEvaluation extends BaseData {

        /**
         * Values for getType; preExercise and interviewExercise are separate fields, and Gson
         * leaves each one null when the JSON omits it.
         */
        public static final int TYPE_SINGLE = 0;
        public static final int TYPE_XINGCE = 1;
        public static final int TYPE_SHENLUN = 2;
        public static final int TYPE_MIANSHI = 3;

        private String title;
        private int type;
        private int status;
        private ModuleModel.TikuExercise preExercise;
        private InterviewExercise interviewExercise;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public ModuleModel.TikuExercise getPreExercise() {
            return preExercise;
        }

        public InterviewExercise getInterviewExercise() {
            return interviewExercise;
        }
    }

    public static class InterviewExercise extends BaseData {
        private String subTitle;
        private String desc;
        private int userJamId;
        private String tikuPrefix;

        public String getSubTitle() {
            return subTitle;
        }

        public String getDesc() {
            return desc;
        }

        public int getUserJamId() {
            return userJamId;
        }

        public String getTikuPrefix() {
            return tikuPrefix;
        }

        public EvaluationLevel getEvaluationLevel() {
            return evaluationLevel;
        }

        private EvaluationLevel evaluationLevel;
    }

    public static class EvaluationLevel extends BaseData {

        private long id;
        private long subjectId;
        private int level;
        private String title;
        private String desc;

        public long getId() {
            return id;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public int getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Values are returned exactly as stored, with no conversion, rounding or range check, so ratio
     * scale and units depend on the data received.
     */
    public static class LectureStat extends BaseData {
        private float finishRatio;
        private int finishLearningSecond;
        private int finishLiveEpisodeSecond;
        private float correctRatio;
        private float forecastScore;
        private float avgScoreRatio;
        private int dataType;

        public float getForecastScore() {
            return forecastScore;
        }

        public float getCorrectRatio() {
            return correctRatio;
        }

        public int getFinishLiveEpisodeSecond() {
            return finishLiveEpisodeSecond;
        }

        public int getFinishLearningSecond() {
            return finishLearningSecond;
        }

        public float getFinishRatio() {
            return finishRatio;
        }

        public int getDataType() {
            return dataType;
        }

        public float getAvgScoreRatio() {
            return avgScoreRatio;
        }
    }

    /**
     * Package-private with a private constructor, so outside code cannot create one; message is
     * non-null only when it is filled in from the incoming data.
     */
    static class Message extends BaseData {
        private boolean hasNew;
        private String imTargetId;
        private String lastMessage;
        private boolean group;

        private Message() {}
    }
}
