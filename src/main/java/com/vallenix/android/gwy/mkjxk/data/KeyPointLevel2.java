package com.vallenix.android.gwy.mkjxk.data;

/**
 * A second-level keypoint of an analysis report.
 */
public class KeyPointLevel2 extends KeyPoint {
}
