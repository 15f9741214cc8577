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

/**
 * Tree of extension keypoints. The list from loadKeypoints is held first, then a loader replaces
 * it with loadAllKeypoints.
 */
public abstract class KeypointExtensionTreeActivity extends BaseCourseActivity {

    List<Keypoint> keypoints;
    @ViewId(R.id.container_root)
    ViewGroup rootContainer;
    @ViewId(R.id.tree_view)
    TreeViewList treeView;

    protected abstract void initParams();

    /**
     * Runs from the loader's loadInBackground and may throw.
     */
    protected abstract List<Keypoint> loadAllKeypoints() throws ApiException, RequestAbortedException;

    /**
     * Called directly from onCreate, so it runs on the main thread.
     */
    protected abstract List<Keypoint> loadKeypoints();

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_keypoint_extend_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadKeypoints, which uses the parameters it reads.
        initParams();
        this.keypoints = loadKeypoints();
        // Loader id 27. initLoader reuses an existing loader with that id instead of starting a
        // new one.
        this.dialogHost.getActivity().getSupportLoaderManager()
                .initLoader(27, savedInstanceState, new KeypointExtensionTreeActivity$1(this));
    }

    public static class LoadingKeypointExtensionListDialog extends ProgressDialogFragment {
    }
}
