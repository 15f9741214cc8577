/*
 * Holds one answer to a math question: a zero-based choice index, comma-separated input values, or
 * both, plus a full answer string. It converts input between the stored string and an array. Two
 * answers are equal when their choice and input match; fullAnswerStr is not compared.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

/**
 * 解题答案.
 */

public class Answer extends BaseData {
    //选择题答案，0开始，默认为-1
    @SerializedName("choiceAnswerIndex")
    public int choiceAnswer = EMPTY_CHOICE;


    private static final int EMPTY_CHOICE = -1;
    private static final String INPUT_SPLIT = ",";
    // 答案的完整字符串
    @SerializedName("answerName")
    public String fullAnswerStr;

    //输入题答案，多个输入以逗号分隔
    @SerializedName("answerValue")
    public String inputAnswer;

    /**
     * Empty only when no choice is set (-1) and the input string is empty too.
     */
    public boolean isEmpty() {
        return choiceAnswer == EMPTY_CHOICE && CollectionUtils2.isEmpty(inputAnswer);
    }

    public String[] getInput() {
        return decodeInput(inputAnswer);
    }

    public final static String[] decodeInput(String inputStr) {
        if (CollectionUtils2.isEmpty(inputStr)) {
            return new String[0];
        }

        // String.split drops trailing empty pieces, so "3,5" gives ["3","5"] and "3," gives ["3"].
        return inputStr.split(INPUT_SPLIT);
    }

    public static final String encodeInput(String[] inputs) {
        if (CollectionUtils2.isEmpty(inputs)) {
            return "";
        }
        // Inverse of decodeInput: ["3","5"] becomes "3,5", and an empty array gives "".
        return TextUtils.join(INPUT_SPLIT, (CharSequence[]) inputs);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Answer)) {
            return false;
        }

        Answer reference = (Answer) obj;

        return StringUtils2.isEqual(inputAnswer, reference.inputAnswer)
                && choiceAnswer == reference.choiceAnswer;
    }
}
