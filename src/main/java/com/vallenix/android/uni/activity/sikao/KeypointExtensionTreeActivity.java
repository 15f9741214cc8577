/*
 * Is the base for screens that show keypoint extensions as a tree. Subclasses supply initParams, a
 * cached load and a network load. onCreate runs initParams, puts the cached list in keypoints,
 * then starts loader 27. The loader callbacks run the network load, store its result in the same
 * keypoints field and rebuild the tree adapter from it. An empty or null list shows an empty tip.
 */
package com.vallenix.android.uni.activity.sikao;

import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.treeview.TreeViewList;

import java.util.List;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import java.util.Collection;
import unnamed.CollectionUtils;
import unnamed.DataLoaderCallbacks;
import unnamed.DialogHost;
import unnamed.KeypointTreeAdapter;
import unnamed.UiUtils;

public abstract class KeypointExtensionTreeActivity extends BaseCourseActivity {

    /**
     * Shared between the activity and its loader callbacks: it holds the cached list first and the
     * loaded list afterwards.
     */
    List<Keypoint> keypoints;
    @ViewId(R.id.container_root)
    ViewGroup rootContainer;
    @ViewId(R.id.tree_view)
    TreeViewList treeView;

    protected abstract void initParams();

    protected abstract List<Keypoint> loadAllKeypoints() throws ApiException, RequestAbortedException;

    protected abstract List<Keypoint> loadKeypoints();

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_keypoint_extend_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadKeypoints, because subclasses read their intent parameters there,
        // for example exerciseId.
        initParams();
        this.keypoints = loadKeypoints();
        // Uses loader id 27 with the saved state as loader arguments, taking the loader manager
        // from the dialog host's activity.
        this.dialogHost.getActivity().getSupportLoaderManager()
                .initLoader(27, savedInstanceState, new KeypointLoaderCallbacks(this));
    }

    public static class LoadingKeypointExtensionListDialog extends ProgressDialogFragment {
    }

    static final class KeypointLoaderCallbacks extends DataLoaderCallbacks {
        private KeypointExtensionTreeActivity activity;

        KeypointLoaderCallbacks(KeypointExtensionTreeActivity activity) {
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
            // Delegates to the subclass's network load and returns its list as a plain Object.
            return activity.loadAllKeypoints();
        }

        @Override
        protected final void onSuccess(Object result) {
            // Unchecked cast that relies on loadInBackground returning the subclass's List of
            // Keypoint.
            List<Keypoint> data = (List<Keypoint>) result;
            ((KeypointExtensionTreeActivity) activity).keypoints = data;
        }

        @Override
        protected final Object getCachedKeypoints() {
            // Returns whatever keypoints currently holds: the cached list from onCreate until
            // onSuccess replaces it.
            return ((KeypointExtensionTreeActivity) activity).keypoints;
        }

        @Override
        protected final void updateTreeView() {
            KeypointExtensionTreeActivity activity = this.activity;
            List<Keypoint> keypoints = ((KeypointExtensionTreeActivity) this.activity).keypoints;
            // A null or empty list shows the empty tip; otherwise any earlier tip is hidden.
            if (CollectionUtils.isEmpty((Collection) keypoints)) {
                UiUtils.showEmptyTip(activity.rootContainer, "没有考点扩展");
            } else {
                UiUtils.hideEmptyTip(activity.rootContainer);
            }
            // A new adapter is set even for an empty list, so the tree always reflects the current
            // keypoints.
            KeypointTreeAdapter adapter = new KeypointTreeAdapter(activity);
            adapter.setKeypoints(keypoints);
            activity.treeView.setAdapter(adapter);
        }
    }
}
