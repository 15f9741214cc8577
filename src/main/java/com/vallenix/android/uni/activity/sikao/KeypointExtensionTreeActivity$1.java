package com.vallenix.android.uni.activity.sikao;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.data.Keypoint;

import java.util.Collection;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DataLoaderCallbacks;
import unnamed.DialogHost;
import unnamed.KeypointTreeAdapter;
import unnamed.UiUtils;

/**
 * Loader callbacks. The background result replaces activity.keypoints, and the tree is rebuilt
 * from that field.
 */
final class KeypointExtensionTreeActivity$1 extends DataLoaderCallbacks {
    private KeypointExtensionTreeActivity activity;

    KeypointExtensionTreeActivity$1(KeypointExtensionTreeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Class<? extends FbDialogFragment> getDialogClass() {
        return KeypointExtensionTreeActivity.LoadingKeypointExtensionListDialog.class;
    }

    @Override
    protected final DialogHost getDialogHost() {
        return activity.dialogHost;
    }

    @Override
    protected final Object loadInBackground() throws Exception {
        // Runs off the main thread.
        return activity.loadAllKeypoints();
    }

    @Override
    protected final void onSuccess(Object obj) {
        // Unchecked cast. It relies on loadAllKeypoints returning a List of Keypoint.
        List<Keypoint> data = (List<Keypoint>) obj;
        ((KeypointExtensionTreeActivity) activity).keypoints = data;
    }

    @Override
    protected final Object getCachedKeypoints() {
        // Returns the activity's current list, which is the one from loadKeypoints until onSuccess
        // replaces it.
        return ((KeypointExtensionTreeActivity) activity).keypoints;
    }

    @Override
    protected final void updateTreeView() {
        KeypointExtensionTreeActivity activity = this.activity;
        List<Keypoint> keypoints = ((KeypointExtensionTreeActivity) this.activity).keypoints;
        // A null or empty list shows the empty tip. The adapter is still replaced, so an earlier
        // tree does not stay on screen.
        if (CollectionUtils.isEmpty((Collection) keypoints)) {
            UiUtils.showEmptyTip(activity.rootContainer, "没有考点扩展");
        } else {
            UiUtils.hideEmptyTip(activity.rootContainer);
        }
        KeypointTreeAdapter adapter = new KeypointTreeAdapter(activity);
        adapter.setKeypoints(keypoints);
        activity.treeView.setAdapter(adapter);
    }
}
