/*
 * Represents one in-video choice question with its type, answering status, option count and
 * correct option indexes, and checks a learner's picks against those indexes. isCorrectAnswer
 * grades a whole selection while isCorrectOption tests a single pick. Both read correctOptions, so
 * it must be set before either is called.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.Arrays;

import unnamed.CollectionUtils2;

public class VideoQuestion extends BaseData implements Parcelable {
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;

    /**
     * 答题阶段
     */
    public static final int STATUS_ANSWERING = 1;
    /**
     * 停止答题
     */
    public static final int STATUS_ANSWER_END = 2;

    public static final Creator<VideoQuestion> CREATOR = new Creator<VideoQuestion>() {
        @Override
        public VideoQuestion createFromParcel(Parcel in) {
            return new VideoQuestion(in);
        }

        @Override
        public VideoQuestion[] newArray(int size) {
            return new VideoQuestion[size];
        }
    };

    public long questionId;
    /**
     * A question built with the no-argument constructor starts in the answering state.
     */
    public int status = STATUS_ANSWERING;
    public int type;
    public int optionNum;
    /**
     * 答案列表
     */
    public int[] correctOptions;

    public VideoQuestion() {
    }

    public VideoQuestion(long questionId, int type, int status, int optionNum, int[] correctOptions) {
        this.questionId = questionId;
        this.type = type;
        this.status = status;
        this.optionNum = optionNum;
        this.correctOptions = correctOptions;
    }

    /**
     * Reads in writeToParcel order: questionId, type, optionNum, correctOptions, status.
     */
    protected VideoQuestion(Parcel in) {
        questionId = in.readLong();
        type = in.readInt();
        optionNum = in.readInt();
        correctOptions = in.createIntArray();
        status = in.readInt();
    }

    public boolean isAnswering() {
        return STATUS_ANSWERING == status;
    }

    /**
     * Returns false for a null or empty selection, and for any length mismatch, before comparing
     * contents.
     */
    public boolean isCorrectAnswer(int[] selects) {
        if (CollectionUtils2.isEmpty(selects)) {
            return false;
        }
        if (correctOptions.length != selects.length) {
            return false;
        }
        // 排序后逐项比较
        int[] answers = correctOptions.clone();
        int[] chosen = selects.clone();
        Arrays.sort(answers);
        Arrays.sort(chosen);
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != chosen[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan that returns true on the first correct option equal to the pick, so duplicates
     * in correctOptions do no harm.
     */
    public boolean isCorrectOption(int selectOption) {
        for (int correctOption : correctOptions) {
            if (selectOption == correctOption) {
                return true;
            }
        }
        return false;
    }

    public boolean isSingleOption() {
        return TYPE_SINGLE == type;
    }

    public boolean isEndAnswer() {
        return STATUS_ANSWER_END == status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
        dest.writeInt(type);
        dest.writeInt(optionNum);
        dest.writeIntArray(correctOptions);
        dest.writeInt(status);
    }

}
