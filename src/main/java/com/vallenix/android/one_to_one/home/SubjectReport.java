/*
 * Models the subject-level report returned for a course. It holds share settings, an explanation
 * text, a data type, aggregate stats across all sessions, and one stat entry per reservation. Each
 * ReservationStat pairs a basic reservation with the same merged report type that
 * ReservationSummary uses, and reads it through null-safe getters. BasicReservationSummary carries
 * the id, status and subject common to both list views and is the base class of
 * ReservationSummary.
 */
package com.vallenix.android.one_to_one.home;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubjectReport extends BaseData {

    /**
     * The dataType value for Shenlun reports, which are read through getShenlunAbilityReport
     * instead of getAbilityReport.
     */
    public static final int DATA_TYPE_SHENLUN = 10;

    private String abilityExplain;

    private boolean supportShare;

    //分享需要的id
    private String shareId;

    private int dataType;

    private List<ReservationStat> reservationStats;

    private SubjectSetStat subjectSetStat;

    public int getDataType() {
        return dataType;
    }

    public String getShareId() {
        return shareId;
    }

    public boolean isSupportShare() {
        return supportShare;
    }

    public String getAbilityExplain() {
        return abilityExplain;
    }

    public SubjectSetStat getSubjectSetStat() {
        return subjectSetStat;
    }

    public List<ReservationStat> getReservationStats() {
        return reservationStats;
    }

    /**
     * 所有场次相关总体数据。
     */
    public static class SubjectSetStat extends BaseData {

        private int dataType;

        //正确率变化
        @SerializedName("totalScoreRatioChange")
        private float totalScoreRateChange;

        //能力预估
        private float totalForecastScoreChange;

        //已经完成的课程数
        private int finishedLessonCount;

        //完成的分钟数
        private int finishedLessonMinute;

        SubjectSetStat() {
        }

        public int getDataType() {
            return dataType;
        }

        public int getFinishedLessonCount() {
            return finishedLessonCount;
        }

        public int getFinishedLessonMinute() {
            return finishedLessonMinute;
        }

        public float getTotalForecastScoreChange() {
            return totalForecastScoreChange;
        }

        public float getTotalScoreRateChange() {
            return totalScoreRateChange;
        }
    }

    /**
     * selected has no setter, so it comes only from the JSON. dirty is a local flag that callers
     * set and clear through setDirty.
     */
    public static class ReservationStat extends BaseData {

        private BasicReservationSummary reservation;

        /**
         * Same key and type as ReservationSummary.abilityReport, so both views parse the merged
         * report identically.
         */
        @SerializedName("mergedAbilityReport")
        private ReservationSummary.Report abilityReport;

        private boolean selected;

        private boolean dirty;

        public boolean isDirty() {
            return dirty;
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public ReservationSummary.ShenlunAbilityReport getShenlunAbilityReport() {
            return abilityReport != null ? abilityReport.getShenlunAbilityReport() : null;
        }

        public ReservationSummary.AbilityReport getAbilityReport() {
            return abilityReport != null ? abilityReport.getAbilityReport() : null;
        }

        /**
         * Returns 0 when the report is missing, which never equals DATA_TYPE_SHENLUN.
         */
        public int getDataType() {
            return abilityReport != null ? abilityReport.getDataType() : 0;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * The only writable part of the stat, letting callers replace the parsed reservation.
         */
        public void setReservation(BasicReservationSummary reservation) {
            this.reservation = reservation;
        }

        public BasicReservationSummary getReservation() {
            return reservation;
        }
    }

    public static class BasicReservationSummary extends BaseData {

        private int id;

        private int status;

        private SubjectSet.Subject subject;

        public int getId() {
            return id;
        }

        /**
         * True only when status is exactly 6; every other status, including 0 for a missing field,
         * returns false.
         */
        public boolean isAllModuleFinished() {
            return status == 6;
        }

        public SubjectSet.Subject getSubject() {
            return subject;
        }
    }
}
