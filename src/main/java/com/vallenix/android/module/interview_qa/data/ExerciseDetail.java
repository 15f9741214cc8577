/*
 * Describes one exercise taken by a user: its status, timing values, teacher, quiz and a list of
 * per-question entries, all copied through a Parcel. writeToParcel and the Parcel constructor walk
 * the fields in one shared sequence, which differs from the order the fields are declared in.
 * Nested objects go through their own CREATOR or class loader. getQuestionNum and getQuestion read
 * the question list by index.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ExerciseDetail extends BaseData implements Parcelable{

    /**
     * Values kept in status. They are plain ints, so a range check such as status >
     * STATUS_STUDENT_EXERCISE_ANSWERING would also take in 7 but would leave out the expired
     * value, -10.
     */
    public static final int STATUS_STUDENT_EXERCISE_NOT_ANSWER = 0;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERING = 1;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERED_UPLOADING = 2;
    public static final int STATUS_STUDENT_EXERCISE_ANSWERED_NOT_CORRECT = 3;
    public static final int STATUS_STUDENT_EXERCISE_CORRECTED = 4;
    public static final int STATUS_STUDENT_EXERCISE_ANSWER_TRANSCODING = 5;
    public static final int STATUS_STUDENT_EXERCISE_UPLOAD_SUCCESS = 6;

    public static final int STATUS_STUDENT_EXERCISE_DISTRIBUTING_TEACHER = 7;
    public static final int STATUS_STUDENT_EXERCISE_EXPIRED = -10;

    /**
     * Values for bizType. The field has a public setter, so it can change after the object is
     * built.
     */
    public static final int BIZ_TYPE_KE = 1;
    public static final int BIZ_TYPE_TIKU = 2;

    private int createMode;
    private long exerciseId;
    private float innerScore;
    private long answerTime;
    private int bizType; // BIZ_TYPE_KE or BIZ_TYPE_TIKU

    private boolean canApplyRemark;
    private boolean canUserComment;
    private boolean hasUserComment;

    private int courseId;

    private Teacher qaTeacher;

    private int currentAnsweredQuestionNum;
    private int id;

    private InterviewQAQuiz interviewQuiz;

    private long remainTime;
    private long showTime;
    private long remainCorrectTime;

    private int status;
    private int userId;
    private List<UserQuestion> userInterviewQuestions;
    public long getExerciseId() {
        return exerciseId;
    }

    public float getInnerScore() {
        return innerScore;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getCreateMode() {
        return createMode;
    }

    public boolean isCanApplyRemark() {
        return canApplyRemark;
    }

    public boolean isCanUserComment() {
        return canUserComment;
    }

    public boolean isHasUserComment() {
        return hasUserComment;
    }

    public int getCourseId() {
        return courseId;
    }

    public Teacher getQATeacher() {
        return qaTeacher;
    }

    public int getCurrentAnsweredQuestionNum() {
        return currentAnsweredQuestionNum;
    }

    public int getId() {
        return id;
    }

    public InterviewQAQuiz getInterviewQuiz() {
        return interviewQuiz;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public long getRemainCorrectTime() {
        return remainCorrectTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns 0 for a null list instead of throwing; a list of three entries gives 3.
     */
    public int getQuestionNum(){
        if(userInterviewQuestions==null)
            return 0;
        return userInterviewQuestions.size();
    }

    public List<UserQuestion> getUserInterviewQuestions() {
        return userInterviewQuestions;
    }

    /**
     * Unlike getQuestionNum, this has no null check. A null list throws NullPointerException, and
     * a position outside 0 to getQuestionNum()-1 throws IndexOutOfBoundsException.
     */
    public UserQuestion getQuestion(int position){
        return userInterviewQuestions.get(position);
    }

    public ExerciseDetail() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.exerciseId);
        dest.writeFloat(this.innerScore);
        dest.writeLong(this.answerTime);
        // bizType is written before createMode, although createMode is declared first. The Parcel
        // constructor follows this write order, not the declaration order.
        dest.writeInt(this.bizType);
        dest.writeInt(this.createMode);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and any nonzero byte is
        // read back as true.
        dest.writeByte(this.canApplyRemark ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canUserComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasUserComment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.courseId);
        // A null teacher or quiz is written as a null marker, and readParcelable then returns
        // null, so both getters can yield null after a round trip.
        dest.writeParcelable(this.qaTeacher, flags);
        dest.writeInt(this.currentAnsweredQuestionNum);
        dest.writeInt(this.id);
        dest.writeParcelable(this.interviewQuiz, flags);
        dest.writeLong(this.remainTime);
        dest.writeLong(this.showTime);
        dest.writeLong(this.remainCorrectTime);
        dest.writeInt(this.status);
        dest.writeInt(this.userId);
        // Written last. A null list comes back as null from createTypedArrayList; getQuestionNum
        // handles that case and getQuestion does not.
        dest.writeTypedList(this.userInterviewQuestions);
    }

    protected ExerciseDetail(Parcel in) {
        this.exerciseId = in.readLong();
        this.innerScore = in.readFloat();
        this.answerTime = in.readLong();
        this.bizType = in.readInt();
        this.createMode = in.readInt();
        this.canApplyRemark = in.readByte() != 0;
        this.canUserComment = in.readByte() != 0;
        this.hasUserComment = in.readByte() != 0;
        this.courseId = in.readInt();
        // The class loader given here is used to find the concrete Parcelable class recorded in
        // the stream, here for Teacher and further down for InterviewQAQuiz.
        this.qaTeacher = in.readParcelable(Teacher.class.getClassLoader());
        this.currentAnsweredQuestionNum = in.readInt();
        this.id = in.readInt();
        this.interviewQuiz = in.readParcelable(InterviewQAQuiz.class.getClassLoader());
        this.remainTime = in.readLong();
        this.showTime = in.readLong();
        this.remainCorrectTime = in.readLong();
        this.status = in.readInt();
        this.userId = in.readInt();
        this.userInterviewQuestions = in.createTypedArrayList(UserQuestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExerciseDetail> CREATOR = new Parcelable.Creator<ExerciseDetail>() {
        @Override
        public ExerciseDetail createFromParcel(Parcel source) {
            return new ExerciseDetail(source);
        }

        @Override
        public ExerciseDetail[] newArray(int size) {
            return new ExerciseDetail[size];
        }
    };
}
