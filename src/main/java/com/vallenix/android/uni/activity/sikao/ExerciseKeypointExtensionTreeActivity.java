/*
 * Narrows the keypoint extension tree to one exercise. It reads the exerciseId extra, which
 * defaults to 0, and asks KeypointLogic for that exercise's extensions from the root, passing 0 as
 * the keypoint id and true as the flag. The cached list feeds the first display and the fetched
 * list replaces it.
 */
package com.vallenix.android.uni.activity.sikao;

import com.vallenix.android.kyzz.data.Keypoint;

import java.util.List;

import com.vallenix.android.network.exception.ApiException;
import unnamed.KeypointLogic;
import com.vallenix.android.network.exception.RequestAbortedException;

public class ExerciseKeypointExtensionTreeActivity extends KeypointExtensionTreeActivity {

    private int exerciseId;

    @Override
    protected final void initParams() {
        // No super call, because the base initParams is abstract.
        this.exerciseId = getIntent().getIntExtra("exerciseId", 0);
    }

    @Override
    protected final List<Keypoint> loadKeypoints() {
        // Read in onCreate before the loader starts, so any cached tree is available before the
        // fetch ends.
        return KeypointLogic.getInstance().getCachedExtensionKeypoints(getCourseId(), this.exerciseId, 0, true);
    }

    @Override
    protected final List<Keypoint> loadAllKeypoints() throws ApiException, RequestAbortedException {
        // Called from the loader callbacks' loadInBackground. Its exceptions go to those
        // callbacks.
        return KeypointLogic.getInstance().fetchExtensionKeypoints(getCourseId(), this.exerciseId, 0, true);
    }
}
