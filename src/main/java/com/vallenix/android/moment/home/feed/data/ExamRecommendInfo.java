/*
 * Data wrapper that holds one RecommendInfo, set at construction and exposed as a public field.
 */
package com.vallenix.android.moment.home.feed.data;

import com.vallenix.android.common.data.BaseData;

public class ExamRecommendInfo extends BaseData {
    public RecommendInfo recommendInfo;

    public ExamRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }
}
