/*
 * Describes one mock-interview exercise for a student: its id, answer status, course id, a prefix
 * string and the nested quiz details. Both the outer class and the nested InterviewQAQuiz
 * implement Android Parcelable, so an instance can be passed between components. Each
 * writeToParcel call has a matching Parcel constructor that reads the same fields in the same
 * order, and the outer class writes the quiz as a nested Parcelable.
 */
package com.vallenix.android.im.data.custom;

import android.os.Parcel;
import android.os.Parcelable;

//模拟面试
public class InterviewQAInfo implements Parcelable {

    //未做答
    public static final int STATUS_STUDENT_EXERCISE_NOT_ANSWER = 0;
    //正在做题
    public static final int STATUS_STUDENT_EXERCISE_ANSWERING = 1;
    //完成答题，提交未成功
    public static final int STATUS_STUDENT_EXERCISE_ANSWERED_UPLOADING = 2;
    //完成答题，且等待老师批改
    public static final int STATUS_STUDENT_EXERCISE_ANSWERED_NOT_CORRECT = 3;
    //完成批改
    public static final int STATUS_STUDENT_EXERCISE_CORRECTED = 4;
    //过期
    public static final int STATUS_STUDENT_EXERCISE_EXPIRED = -10;

    private int exerciseId;
    //答题状态
    private int status;
    private int courseId;
    private String kePrefix;

    private InterviewQAQuiz interviewQuiz;

    public int getExerciseId() {
        return exerciseId;
    }

    public int getStatus() {
        return status;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getKePrefix() {
        return kePrefix;
    }

    public InterviewQAQuiz getInterviewQuiz() {
        return interviewQuiz;
    }

    /**
     * Returning 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor below; adding, removing or
     * reordering a field on one side without the other makes every later read pick up the wrong
     * bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.exerciseId);
        dest.writeInt(this.status);
        dest.writeInt(this.courseId);
        dest.writeString(this.kePrefix);
        // Writes the quiz's class name before its fields, which lets a null quiz be written and
        // read back as null.
        dest.writeParcelable(this.interviewQuiz, flags);
    }

    public InterviewQAInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: exerciseId, status,
     * courseId, kePrefix, then the quiz.
     */
    protected InterviewQAInfo(Parcel in) {
        this.exerciseId = in.readInt();
        this.status = in.readInt();
        this.courseId = in.readInt();
        this.kePrefix = in.readString();
        // The quiz's own class loader is passed so the nested type can be found when the parcel is
        // read in another component.
        this.interviewQuiz = in.readParcelable(InterviewQAQuiz.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<InterviewQAInfo> CREATOR = new Parcelable.Creator<InterviewQAInfo>() {
        @Override
        public InterviewQAInfo createFromParcel(Parcel source) {
            return new InterviewQAInfo(source);
        }

        @Override
        public InterviewQAInfo[] newArray(int size) {
            return new InterviewQAInfo[size];
        }
    };

    /**
     * Quiz details shown for the exercise; startTime and endTime are longs while examTimeMils is
     * an int.
     */
    public static class InterviewQAQuiz implements Parcelable {

        //面试录像背景
        private String backgroundVod;
        //申论卷描述
        private String desc;
        private long endTime;
        //考试时长
        private int examTimeMils;
        private int id;
        private long startTime;
        //申论卷的标题
        private String title;
        //面试题总数
        private int totalQuestionNum;

        public String getBackgroundVod() {
            return backgroundVod;
        }

        public String getDesc() {
            return desc;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getExamTimeMils() {
            return examTimeMils;
        }

        public int getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public int getTotalQuestionNum() {
            return totalQuestionNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public InterviewQAQuiz() {
        }

        /**
         * Fields are written in declaration order, mixing strings, longs and ints; the Parcel
         * constructor must read each one with the matching type and in the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.backgroundVod);
            dest.writeString(this.desc);
            dest.writeLong(this.endTime);
            dest.writeInt(this.examTimeMils);
            dest.writeInt(this.id);
            dest.writeLong(this.startTime);
            dest.writeString(this.title);
            dest.writeInt(this.totalQuestionNum);
        }

        /**
         * Mirrors writeToParcel one field at a time, so a long must be read with readLong and an
         * int with readInt.
         */
        protected InterviewQAQuiz(Parcel in) {
            this.backgroundVod = in.readString();
            this.desc = in.readString();
            this.endTime = in.readLong();
            this.examTimeMils = in.readInt();
            this.id = in.readInt();
            this.startTime = in.readLong();
            this.title = in.readString();
            this.totalQuestionNum = in.readInt();
        }

        public static final Parcelable.Creator<InterviewQAQuiz> CREATOR = new Parcelable.Creator<InterviewQAQuiz>() {
            @Override
            public InterviewQAQuiz createFromParcel(Parcel source) {
                return new InterviewQAQuiz(source);
            }

            @Override
            public InterviewQAQuiz[] newArray(int size) {
                return new InterviewQAQuiz[size];
            }
        };
    }
}
