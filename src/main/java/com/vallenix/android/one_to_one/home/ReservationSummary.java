/*
 * Holds the deserialized data for a single lesson shown on the home page or in the past-lessons
 * list, extending the shared id, status and subject fields. A merged report object carries either
 * a regular ability report or a Shenlun one, plus a data type. The summary exposes these through
 * null-safe delegating getters that return null, 0 or 0f when the report is missing. An optional
 * message block supplies the last message text and a new-message flag, and only the flag can be
 * changed locally.
 */
package com.vallenix.android.one_to_one.home;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页或者往期回顾显示的单课信息
 */
public class ReservationSummary extends SubjectReport.BasicReservationSummary {

    /**
     * The value getDataVersion() returns for the legacy format.
     */
    public static final int DATA_VERSION_LEGACY = 1;

    private int courseId;

    private Lesson lesson;

    /**
     * Read from the JSON key "mergedAbilityReport". It is the same Report type that
     * SubjectReport.ReservationStat uses for its per-lesson report.
     */
    @SerializedName("mergedAbilityReport")
    private Report abilityReport;

    private boolean showLectureReservation;

    private List<ModuleModel> modules;

    private Message message;

    /**
     * 数据结果版本。
     */
    private int dataVersion;


    public int getCourseId() {
        return courseId;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public boolean isShowReservation() {
        return this.showLectureReservation;
    }

    public List<ModuleModel> getModules() {
        return this.modules;
    }

    /**
     * Returns an empty string rather than null when the response had no message block.
     */
    public String getLastMessage() {
        return message != null ? message.lastMessage : "";
    }

    public boolean hasNewMessage() {
        return message != null && message.hasNew;
    }

    /**
     * Has no effect when there is no message block, so hasNewMessage() stays false in that case.
     */
    public void setNewMessage(boolean newMessage) {
        if (message != null) {
            message.hasNew = newMessage;
        }
    }

    public ShenlunAbilityReport getShenlunAbilityReport() {
        return abilityReport != null ? abilityReport.getShenlunAbilityReport() : null;
    }

    public AbilityReport getAbilityReport() {
        return abilityReport != null ? abilityReport.getAbilityReport() : null;
    }

    /**
     * Returns 0 when the response has no merged report.
     */
    public int getDataType() {
        return abilityReport != null ? abilityReport.getDataType() : 0;
    }

    public Lesson getLesson() {
        return lesson;
    }

    /**
     * Calls through lesson directly, so callers must make sure getLesson() is non-null first.
     */
    public Teacher getTeacher() {
        return lesson.getTeacher();
    }

    /**
     * Package-private wrapper shared with SubjectReport. At most one of its two reports is
     * expected to be read, depending on dataType.
     */
    static class Report extends BaseData {

        private int dataType;

        /**
         * Filled from "abilityReport", or from "xingceAbilityReport" when only that key is
         * present.
         */
        @SerializedName(alternate = "xingceAbilityReport", value = "abilityReport")
        private AbilityReport abilityReport;

        private ShenlunAbilityReport shenlunAbilityReport;

        public int getDataType() {
            return dataType;
        }

        public AbilityReport getAbilityReport() {
            return abilityReport;
        }

        public ShenlunAbilityReport getShenlunAbilityReport() {
            return shenlunAbilityReport;
        }
    }

    public static class AbilityReport extends BaseData {

        /**
         * 能力预估
         */
        private float forecastScore;

        private float forecastScoreChange;

        private List<KeypointChange> keypointChanges;

        /**
         * 基础能力的变化情况
         */
        private KeypointChange baseKeypointChange;

        /**
         * A package-private no-argument constructor, so instances are normally produced by Gson
         * deserialization.
         */
        AbilityReport() {
        }

        public float getForecastScore() {
            return forecastScore;
        }

        public float getForecastScoreChange() {
            return forecastScoreChange;
        }

        /**
         * Both correct-ratio getters read baseKeypointChange and fall back to 0f when it is
         * absent.
         */
        public float getKeypointCorrectRatio() {
            return baseKeypointChange != null ? baseKeypointChange.correctRatio : 0f;
        }

        public float getKeypointCorrectRatioChange() {
            return baseKeypointChange != null ? baseKeypointChange.correctRatioChange : 0f;
        }

        public List<KeypointChange> getKeypointChanges() {
            return keypointChanges;
        }
    }

    public static class ShenlunAbilityReport extends BaseData {

        private float scoreRatio;

        //变化的值
        private float scoreRatioChange;

        ShenlunAbilityReport() {
        }

        public float getScoreRatio() {
            return scoreRatio;
        }

        public float getScoreRatioChange() {
            return scoreRatioChange;
        }
    }

    /**
     * Per-keypoint entry. The capacity and oldCapacity pair gives the before and after values,
     * while correctRatio and correctRatioChange are exposed only through the enclosing
     * AbilityReport.
     */
    public static class KeypointChange extends BaseData {

        private float correctRatio;

        private float correctRatioChange;

        private int capacity;

        private int oldCapacity;

        private String name;

        KeypointChange() {
        }

        public int getCapacity() {
            return capacity;
        }

        public String getName() {
            return name;
        }

        public int getOldCapacity() {
            return oldCapacity;
        }
    }


    /**
     * The private constructor limits creation to deserialization. Its fields are read and the flag
     * written only by the enclosing ReservationSummary.
     */
    static class Message extends BaseData {

        private String lastMessage;
        private boolean hasNew;

        private Message() {
        }
    }
}
