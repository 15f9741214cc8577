/*
 * Gson-mapped body of an evaluation report: an overview with a level, per-subject ratios and
 * conclusion texts, a report per subject with its key points, and teacher suggestions.
 * EvaluationReportActivity passes it whole to its adapter. KeyPointReport can also be written to
 * and read from a Parcel. Subject objects are exposed only through getTitle methods, which give an
 * empty string when a subject is missing.
 */
package com.vallenix.android.module.jingpinban.evaluation.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EvaluationReportDetail extends BaseData {

    /**
     * Summary section: the overall level, one ratio per subject set, and the conclusion lines.
     */
    private Overview overview;

    private List<SubjectReport> subjectReports;

    private List<EvaluationSuggest> evaluationSuggests;

    public Overview getOverview() {
        return overview;
    }

    public List<SubjectReport> getSubjectReports() {
        return subjectReports;
    }

    public List<EvaluationSuggest> getEvaluationSuggests() {
        return evaluationSuggests;
    }

    public static class Overview extends BaseData {
        private String level;
        /**
         * One entry per subject set, each giving a title and its correct ratio.
         */
        private List<OverviewSubject> subjectSetEvaluations;
        private List<String> conclusions;

        public String getLevel() {
            return level;
        }

        public List<OverviewSubject> getSubjectSetEvaluations() {
            return subjectSetEvaluations;
        }

        public List<String> getConclusions() {
            return conclusions;
        }
    }

    public static class OverviewSubject extends BaseData{
        private String title;
        private float correctRatio;

        public float getCorrectRatio() {
            return correctRatio;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class SubjectReport extends BaseData {
        private Subject subject;
        /**
         * Target ratio for the subject, stored alongside the achieved correctRatio.
         */
        private float targetRatio;
        private float correctRatio;

        /**
         * Declared as ArrayList rather than List, so Gson fills it with that concrete type.
         */
        private ArrayList<KeyPointReport> keypoints;
        private String brief;

        public String getBrief() {
            return brief;
        }

        public float getTargetRatio() {
            return targetRatio;
        }

        public float getCorrectRatio() {
            return correctRatio;
        }

        public ArrayList<KeyPointReport> getKeypoints() {
            return keypoints;
        }

        public String getTitle() {
            return subject == null ? "" : subject.title;
        }
    }

    public static class EvaluationSuggest extends BaseData {
        private Subject subject;
        private String suggest;
        /**
         * Filled from the JSON key teacherDetailVO rather than the field name.
         */
        @SerializedName("teacherDetailVO")
        private Teacher teacher;

        public String getTitle() {
            return subject == null ? "" : subject.title;
        }

        public String getSuggest() {
            return suggest;
        }

        public Teacher getTeacher() {
            return teacher;
        }
    }

    public static class KeyPointReport extends BaseData implements Parcelable {
        private String title;
        private int correctCount;
        private int totalCount;
        private boolean highlight;

        /**
         * Rebuilds instances through the protected Parcel constructor and sizes arrays for the
         * framework.
         */
        public static final Creator<KeyPointReport> CREATOR = new Creator<KeyPointReport>() {
            @Override
            public KeyPointReport createFromParcel(Parcel in) {
                return new KeyPointReport(in);
            }

            @Override
            public KeyPointReport[] newArray(int size) {
                return new KeyPointReport[size];
            }
        };

        /**
         * No-argument constructor kept next to the Parcel constructor, so Gson can construct the
         * object through it.
         */
        public KeyPointReport() {}

        public String getTitle() {
            return title;
        }

        public int getCorrectCount() {
            return correctCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public float getRatio() {
            // Float division: 3 correct of 4 gives 0.75. A totalCount of 0 does not throw; it
            // gives NaN when correctCount is 0 and Infinity otherwise.
            return correctCount * 1f / totalCount;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one without the
         * other corrupts every field after the change.
         */
        protected KeyPointReport(Parcel in) {
            title = in.readString();
            correctCount = in.readInt();
            totalCount = in.readInt();
            highlight = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(correctCount);
            dest.writeInt(totalCount);
            // The boolean is stored as a byte of 1 or 0, and the constructor treats any non-zero
            // byte as true.
            dest.writeByte((byte) (highlight ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }
    }

    /**
     * Only title is held, and it is read directly by the getTitle methods in SubjectReport and
     * EvaluationSuggest.
     */
    public static class Subject extends BaseData {
        private String title;
    }
}
