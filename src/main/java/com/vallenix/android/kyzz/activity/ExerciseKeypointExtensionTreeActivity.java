/*
 * Shows the tree of keypoint extensions for one exercise and opens a single extension when a
 * keypoint is chosen. prepareKeypointList returns the locally stored list and loadKeypointList
 * fetches it through the keypoint logic, both keyed by course id and the exercise id read from the
 * intent.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class ExerciseKeypointExtensionTreeActivity extends KeypointExtensionTreeActivity {
    private int exerciseId;

    @Override
    protected void readIntent() {
        // Reads only the exercise id, which falls back to 0 when the extra is missing.
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
    }

    @Override
    protected List<Keypoint> prepareKeypointList() {
        return getKeypointLogic().getExerciseKeypointExtensionsFromLocal(getCourseId(), exerciseId);
    }

    @Override
    protected List<Keypoint> loadKeypointList() throws ApiException, RequestAbortedException {
        return getKeypointLogic().getExerciseKeypointExtensions(getCourseId(), exerciseId);
    }

    /**
     * Passes the tapped keypoint together with the course and exercise ids, so the next screen
     * stays scoped to this exercise.
     */
    @Override
    protected void toKeypointExtension(Keypoint keypoint) {
        ActivityUtils.toExerciseKeypointExtension(getActivity(), getCourseId(), exerciseId, keypoint);
    }
}
