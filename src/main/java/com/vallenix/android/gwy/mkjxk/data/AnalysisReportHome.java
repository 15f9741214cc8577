package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The analysis report of one first-level keypoint, with its second-level keypoints.
 */
public class AnalysisReportHome extends BaseData {
    public KeyPointLevel1 keypointLevel1;
    public List<KeyPointLevel2> keyPointLevel2s;

    public static class KeyPointLevel1 extends KeyPoint {
        public int provinceId;
        /** The teacher's comment on this keypoint. */
        public String remark;
    }
}
