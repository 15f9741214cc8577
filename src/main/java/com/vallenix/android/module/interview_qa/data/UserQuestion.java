/*
 * Joins one question with its correction and the user's answer, and serves as the element type of
 * ExerciseDetail's question list. Parceling writes each nested object through its own
 * writeToParcel, with questionId placed between the question and the correction.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class UserQuestion extends BaseData implements Parcelable{

    private Question interviewQuestion;
    private int questionId;
    private CorrectionResult teacherQuestionCorrection;
    private UserAnswer userQuestionAnswer;

    public Question getInterviewQuestion() {
        return interviewQuestion;
    }

    public int getQuestionId() {
        return questionId;
    }

    public CorrectionResult getTeacherQuestionCorrection() {
        return teacherQuestionCorrection;
    }

    public UserAnswer getUserQuestionAnswer() {
        return userQuestionAnswer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the three nested objects may be null; writeParcelable records a null marker so
        // the matching read returns null.
        dest.writeParcelable(this.interviewQuestion, flags);
        dest.writeInt(this.questionId);
        dest.writeParcelable(this.teacherQuestionCorrection, flags);
        dest.writeParcelable(this.userQuestionAnswer, flags);
    }

    public UserQuestion() {
    }

    protected UserQuestion(Parcel in) {
        // Each read uses the class loader of the expected type so readParcelable can find the
        // CREATOR of the class named in the stream. The read order must match writeToParcel.
        this.interviewQuestion = in.readParcelable(Question.class.getClassLoader());
        this.questionId = in.readInt();
        this.teacherQuestionCorrection = in.readParcelable(CorrectionResult.class.getClassLoader());
        this.userQuestionAnswer = in.readParcelable(UserAnswer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserQuestion> CREATOR = new Parcelable.Creator<UserQuestion>() {
        @Override
        public UserQuestion createFromParcel(Parcel source) {
            return new UserQuestion(source);
        }

        @Override
        public UserQuestion[] newArray(int size) {
            return new UserQuestion[size];
        }
    };
}
