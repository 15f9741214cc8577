/*
 * Adds the smart-pen answer's data: a raw mark JSON string and the URLs of the original and marked
 * answer images. getMarkData parses that string into marks, each with a point, score, full score
 * and comment.
 */
package com.vallenix.android.essay.prime_manual.report;

import android.graphics.PointF;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.JsonUtils3;

// 金笔
public class PrimeManualSmartpenUserAnswer extends BasePrimeManualUserAnswer {
    public static class MarkData extends BaseData {
        public PointF point;
        public float score;
        public float fullScore;
        public String comment;
    }

    @SerializedName("dotData")
    private String markData;
    // 原图
    @SerializedName("imgAnswer")
    public String pureAnswerImageUrl;
    // 批改图
    @SerializedName("imgReview")
    public String markAnswerImageUrl;

    /**
     * Parses on every call, so each call returns its own list; an empty raw string gives a new
     * empty list without parsing.
     */
    public List<MarkData> getMarkData() {
        if (CollectionUtils2.isEmpty(markData)) {
            return new ArrayList<>();
        }
        return JsonUtils3.fromJson(markData, new TypeToken<List<PrimeManualSmartpenUserAnswer.MarkData>>() {
        }.getType());
    }
}
