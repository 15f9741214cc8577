/*
 * Holds smartpen page records and picks out those that belong to a given question and type. Each
 * SmartpenPage is filled from JSON whose keys bookType, pageId, pageNum and pageType map onto
 * fields with different names.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;

public class ExerciseSmartpenInfo extends BaseData {

    public static List<ExerciseSmartpenInfo.SmartpenPage> getSmartpenInfo(List<ExerciseSmartpenInfo.SmartpenPage> smartpenInfos,
                                                                          long questionId, int type) {
        // Returns a new list in every case and an empty one when the input is empty, so callers
        // never get null back.
        if (CollectionUtils2.isEmpty(smartpenInfos)) {
            return new ArrayList<ExerciseSmartpenInfo.SmartpenPage>();
        }
        List<ExerciseSmartpenInfo.SmartpenPage> result = new ArrayList<ExerciseSmartpenInfo.SmartpenPage>();
        // Keeps input order. A page matches only when both questionId and type equal the
        // arguments, and type holds the value read from bookType.
        for (ExerciseSmartpenInfo.SmartpenPage smartpenPage : smartpenInfos) {
            if (smartpenPage.questionId == questionId
                    && smartpenPage.type == type) {
                result.add(smartpenPage);
            }
        }
        return result;
    }

    public static class SmartpenPage extends BaseData {

        public static final int PAGE_TYPE_OPTION_ANSWER_SHEET = 4;
        public static final int PAGE_TYPE_WRITING_ANSWER_SHEET = 2;
        public static final int PAGE_TYPE_QUESTION = 3;
        public static final int PAGE_TYPE_MATERIAL = 1;
        public static final int PAGE_TYPE_UNKNOWN = 0;
        public long questionId;
        public long bookId;

        @SerializedName("bookType")
        public int type;

        @SerializedName("pageId")
        public long smartpenPageId;
        @SerializedName("pageNum")
        public int bookPageIndex;
        @SerializedName("pageType")
        public int smartpenPaperType;

        public float startX;
        public float startY;
        public float endX;
        public float endY;
    }
}
