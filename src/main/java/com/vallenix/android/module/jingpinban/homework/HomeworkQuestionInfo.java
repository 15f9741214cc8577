/*
 * Homework response data: a title, plus an extra block whose question ids Gson reads from the JSON
 * key tikuIds.
 */
package com.vallenix.android.module.jingpinban.homework;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeworkQuestionInfo extends BaseData {

    private String title;
    private QuestionInfo extraInfo;

    public String getTitle() {
        return title;
    }

    public QuestionInfo getExtraInfo() {
        return extraInfo;
    }

    public static class QuestionInfo extends BaseData {
        @SerializedName("tikuIds")
        private List<Long> questionIds;

        public List<Long> getQuestionIds() {
            return questionIds;
        }
    }
}
