/*
 * Holds per-type trial counts that Gson reads from the trialTypeSurplus array, and answers lookups
 * by trial type.
 */
package com.vallenix.android.business.vip.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.CollectionUtils2;

public class FreeTrialInfo extends BaseData {

    /**
     * {
     * trialTypeSurplus: [
     * {
     * surplusCount: 1
     * trialType: 1  // 1: 题目讲解视频,  2: MKDS_MEMBER_REPORT
     * }
     * ]
     * }
     */
    public class TrialItem extends BaseData {
        public int trialType; //  0:未知, 1: 题目讲解视频, 2: MKDS_MEMBER_REPORT

        /**
         * The JSON key surplusCount is mapped onto trialCount.
         */
        @SerializedName(value = "surplusCount")
        public int trialCount;

        // 0: 未知, 1: 题目讲解视频, 2: MKDS_MEMBER_REPORT
        public static final int TRAIL_TYPE_UNKNOWN = 0;
        public static final int TRAIL_TYPE_QUESTION_VIDEO = 1;
        public static final int TRAIL_TYPE_MKDS_MEMBER_REPORT = 2;

    }

    @SerializedName(value = "trialTypeSurplus")
    public List<TrialItem> trialItemList;

    /**
     * Scans the list and returns the count of the first item whose type matches, so with duplicate
     * types the first one wins. A null or empty list, or no match, gives 0. Example: for
     * [{trialType 1, surplusCount 3}], getTrialCount(1) is 3 and getTrialCount(2) is 0.
     */
    public int getTrialCount(int trailType) {
        if (CollectionUtils2.isEmpty(trialItemList)) {
            return 0;
        }

        for (TrialItem item : trialItemList) {
            if (item.trialType == trailType) {
                return item.trialCount;
            }
        }

        return 0;
    }
}
