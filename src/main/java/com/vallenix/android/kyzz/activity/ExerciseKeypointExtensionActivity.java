/*
 * Lists the keypoint extensions of one keypoint inside a specific exercise, adding an exercise id
 * from the intent to what the parent class reads. loadKeypoints fetches through the keypoint logic
 * and may throw ApiException or RequestAbortedException, while prepareKeypoints returns the
 * locally stored copy for the same course, exercise and keypoint, both passing false.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.data.Keypoint;

import java.util.List;

public class ExerciseKeypointExtensionActivity extends KeypointExtensionActivity {
    private int exerciseId;

    @Override
    protected void readIntent() {
        super.readIntent();

        // Runs after super.readIntent so the parent's intent values are already read; a missing
        // extra yields 0.
        exerciseId = getIntent().getIntExtra("exerciseId", 0);
    }

    @Override
    protected List<Keypoint> loadKeypoints() throws ApiException, RequestAbortedException {

        return getKeypointLogic().getExerciseKeypointExtensions(getCourseId(), exerciseId, getKeypointId(), false);
    }

    @Override
    protected List<Keypoint> prepareKeypoints() {
        return getKeypointLogic().getExerciseKeypointExtensionsFromLocal(getCourseId(), exerciseId, getKeypointId(), false);
    }
}
