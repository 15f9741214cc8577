package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.kyzz.data.Keypoint;

import java.util.List;

import unnamed.KeypointTreeApi;
import unnamed.KeypointTreeStore;
import unnamed.TreeCacheType;

/**
 * Keypoint tree request for the course. Each non-null result goes into activity.keypoints. The
 * tree is rebuilt when the cache missed or when updateTree is set; loadKeypoints passes true.
 */
final class UniHomeActivity$6 extends KeypointTreeApi {
    private int courseId;
    private UniHomeActivity activity;
    private boolean updateTree;
    private boolean listMissing = false;

    UniHomeActivity$6(UniHomeActivity activity, int id, KeypointTreeApi.Type type, int courseId, boolean updateTree) {
        super(id, type);
        this.activity = activity;
        this.courseId = courseId;
        this.updateTree = updateTree;
    }

    @Override
    protected final void onSuccess(Object o) {
        List data = (List) o;
        if (data == null) {
            return;
        }
        activity.keypoints = data;

        if (listMissing || updateTree) {
            activity.updateKeypointTree(data);
        }
    }

    @Override
    public final Object loadFromCache() {
        List<Keypoint> data = KeypointTreeStore.getInstance().getKeypoints(getCacheKey(), courseId, TreeCacheType.DEFAULT);
        listMissing = data == null;
        return data;
    }

    @Override
    protected final void onNetworkResult(Object o) {
        List result = (List) o;
        // The network result is handed on first, then cached under the same key, course and type
        // that loadFromCache reads.
        super.onNetworkResult(result);
        KeypointTreeStore.getInstance().saveKeypoints(getCacheKey(), courseId, TreeCacheType.DEFAULT, result);
    }
}
