package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;

import unnamed.BriefExerciseApi;

/**
 * Last request in the chain. It stores the latest exercise so that its keypoints can continue it,
 * then asks for a tree rebuild. updateKeypointTree builds only once treeLoaded is set.
 */
final class BriefExerciseRequest extends BriefExerciseApi {
    private UniHomeActivity activity;

    BriefExerciseRequest(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(BriefExerciseInfo data) {
        super.onSuccess(data);
        activity.briefExerciseInfo = data;
        activity.treeLoaded = true;
        activity.updateKeypointTree(activity.keypoints);
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        activity.treeLoaded = true;
    }
}
