package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The detail of one second-level keypoint of an analysis report, with its third-level keypoints.
 */
public class AnalysisReportKpDetail extends BaseData {
    public KeyPointLevel2 keyPointLevel2;
    public List<KeyPointLevel3> keyPointLevel3s;
}
