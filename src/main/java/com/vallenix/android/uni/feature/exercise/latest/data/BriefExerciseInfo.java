package com.vallenix.android.uni.feature.exercise.latest.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's latest unfinished exercise of a course: its id and the keypoints it covers, so the
 * home keypoint lists can offer to continue it.
 */
public class BriefExerciseInfo extends BaseData {
    private int exerciseId;
    private int[] keypointIds;

    public int getExerciseId() {
        return exerciseId;
    }

    /**
     * Never null: an answer without keypoints gives an empty array.
     */
    public int[] getKeypointIds() {
        return keypointIds == null ? new int[0] : keypointIds;
    }
}
