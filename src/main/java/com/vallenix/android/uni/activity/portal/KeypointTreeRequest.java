/*
 * Fetches the keypoint tree of a course and keeps a local cache of it, keyed by the request URL
 * and the course id. The result is stored in the activity's keypoints, and the tree view is
 * rebuilt when the cache was empty or a rebuild was asked for.
 */
package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.kyzz.data.Keypoint;

import java.util.List;

import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.constant.CacheConst;
import com.vallenix.android.kyzz.logic.KeypointLogic;

final class KeypointTreeRequest extends ListCategoriesApi {
    private int courseId;
    private UniHomeActivity activity;
    private boolean updateTree;
    private boolean listMissing = false;

    KeypointTreeRequest(UniHomeActivity activity, int id, ListCategoriesApi.Filter type, int courseId, boolean updateTree) {
        super(id, type);
        this.activity = activity;
        this.courseId = courseId;
        this.updateTree = updateTree;
    }

    @Override
    protected final void onSuccess(List<Keypoint> data) {
        if (data == null) {
            return;
        }
        activity.keypoints = data;

        if (listMissing || updateTree) {
            activity.updateKeypointTree(data);
        }
    }

    @Override
    public final List<Keypoint> getCachedResult() {
        List<Keypoint> data = KeypointLogic.getInstance().getKeypointTreeFromLocal(getUrl(), courseId, CacheConst.KEY_KEYPOINT_TREE);
        // Remembers whether the cache held nothing, so onSuccess rebuilds the tree even when
        // updateTree is false.
        listMissing = data == null;
        return data;
    }

    @Override
    protected final void afterDecode(List<Keypoint> result) {
        super.afterDecode(result);
        // Each decoded result overwrites the cache for this URL and course.
        KeypointLogic.getInstance().saveKeypointTree(getUrl(), courseId, CacheConst.KEY_KEYPOINT_TREE, result);
    }
}
