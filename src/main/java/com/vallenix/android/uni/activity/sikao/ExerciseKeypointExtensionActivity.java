/*
 * Narrows the keypoint extension screen to one exercise. It reads the exerciseId extra, which
 * defaults to 0, and asks KeypointLogic for the current keypoint's extensions within that course
 * and exercise. loadKeypoints fetches from the network while loadAllKeypoints reads the cache, the
 * reverse of the tree variant, and both pass false as the last flag.
 */
package com.vallenix.android.uni.activity.sikao;

import com.vallenix.android.kyzz.data.Keypoint;

import java.util.List;

import com.vallenix.android.network.exception.ApiException;
import unnamed.KeypointLogic;
import com.vallenix.android.network.exception.RequestAbortedException;

public class ExerciseKeypointExtensionActivity extends KeypointExtensionActivity {

    private int exerciseId;

    @Override
    protected final void initParams() {
        // Calls super first so the base class's own parameters are read before exerciseId is
        // added.
        super.initParams();
        this.exerciseId = getIntent().getIntExtra("exerciseId", 0);
    }

    @Override
    protected final List<Keypoint> loadKeypoints() throws ApiException, RequestAbortedException {
        // Uses the current keypoint's id from the base class as the parent whose extensions are
        // fetched.
        return KeypointLogic.getInstance().fetchExtensionKeypoints(getCourseId(), this.exerciseId, keypoint.getId(), false);
    }

    @Override
    protected final List<Keypoint> loadAllKeypoints() {
        return KeypointLogic.getInstance().getCachedExtensionKeypoints(getCourseId(), this.exerciseId, keypoint.getId(), false);
    }
}
