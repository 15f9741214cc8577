/*
 * Base screen showing keypoints as a tree; subclasses read the intent, seed a first list, load the
 * full list and handle navigation. onCreate reads the intent and seeds keypoints from
 * prepareKeypointList. It then starts a loader that calls loadKeypointList behind a progress
 * dialog, stores the result in the same field and renders it. Tapping a leaf calls
 * toKeypointExtension; taps on other nodes do nothing here.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.adapter.BaseKeypointTreeAdapter;
import com.vallenix.android.kyzz.ui.adapter.KeypointExtensionTreeAdapter;
import com.vallenix.android.treeview.TreeViewList;

import java.util.List;

public abstract class KeypointExtensionTreeActivity extends BaseCourseActivity {

    @ViewId(R.id.tree_view)
    private TreeViewList treeView;

    @ViewId(R.id.container_root)
    private ViewGroup rootContainer;

    /**
     * Shared by the seed step, the loader's saveData and getData, and onLoaded.
     */
    private List<Keypoint> keypoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        // Seeded before the loader starts, so getData has the subclass's first list.
        keypoints = prepareKeypointList();
        initLoader(savedInstanceState);
    }

    protected abstract void readIntent();

    private void initLoader(final Bundle args) {
        // The saved-instance bundle is passed as loader args.
        mContextDelegate.getLoaderManager().initLoader(25, args,
                new FbLoaderCallback<List<Keypoint>>() {

                    @Override
                    protected FbContextDelegate getContextDelegate() {
                        return mContextDelegate;
                    }

                    @Override
                    protected Class<? extends FbDialogFragment> getDialogClass() {
                        return LoadingKeypointExtensionListDialog.class;
                    }

                    @Override
                    protected List<Keypoint> innerLoadData() throws Exception {
                        return loadKeypointList();
                    }

                    @Override
                    protected void saveData(List<Keypoint> data) {
                        keypoints = data;
                    }

                    @Override
                    protected List<Keypoint> getData() {
                        return keypoints;
                    }

                    @Override
                    protected void onLoaded() {
                        renderViews(keypoints);
                    }
                });
    }

    protected abstract List<Keypoint> loadKeypointList() throws ApiException, RequestAbortedException;

    protected void renderViews(List<Keypoint> keypoints) {
        if (CollectionUtils.isEmpty(keypoints)) {
            UIUtils.showEmptyView(rootContainer, "没有考点扩展");
        } else {
            UIUtils.dismissEmptyView(rootContainer);
        }

        // The adapter is rebuilt on each render, and renderTreeView fills it before it is attached
        // to the tree.
        KeypointExtensionTreeAdapter adapter = new KeypointExtensionTreeAdapter(this);
        adapter.setDelegate(new BaseKeypointTreeAdapter.BaseKeypointTreeAdapterDelegate<Keypoint>() {
            @Override
            public void onItemClick(Integer key, Keypoint data, boolean isLeaf) {
                // Only leaf nodes navigate to an extension screen.
                if (isLeaf) {
                    toKeypointExtension(data);
                }
            }
        });
        adapter.renderTreeView(keypoints);
        treeView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_keypoint_extend_list;
    }

    /**
     * Called with the tapped leaf's keypoint.
     */
    protected abstract void toKeypointExtension(Keypoint keypoint);

    protected abstract List<Keypoint> prepareKeypointList();

    public static class LoadingKeypointExtensionListDialog extends ProgressDialogFragment {}
}
