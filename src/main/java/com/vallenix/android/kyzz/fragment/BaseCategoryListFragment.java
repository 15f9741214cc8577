/*
 * Loads a course's keypoint tree through a loader, prunes it, and shows it in a tree view whose
 * rows carry action buttons chosen by the subclass. The loader callback gets the tree from
 * KeypointLogic with the subclass filter and removes nodes without a positive count at every
 * depth. It stores the result in keypoints and renders it once loaded. Subclasses supply the
 * loader id, filter, empty tip, action set and click handling. They can flag a reload with
 * setNeedRefreshAfterResume, which onResume acts on only after the first load has finished. A
 * button broadcast from the expired warning dialog opens the product screen.
 */
package com.vallenix.android.kyzz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.fragment.base.BaseCourseFragment;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.ui.CategoryActionButton;
import com.vallenix.android.kyzz.ui.adapter.BaseKeypointTreeAdapter;
import com.vallenix.android.kyzz.ui.adapter.CategoryItemView;
import com.vallenix.android.kyzz.ui.adapter.CategoryTreeAdapter;
import com.vallenix.android.treeview.TreeViewList;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseCategoryListFragment extends BaseCourseFragment implements BroadcastRegistry.BroadcastListener {
    /**
     * Bound to the tree_view id; renderViews and collapseOtherActionMenus use it, so they need the
     * view to exist.
     */
    @ViewId(R.id.tree_view)
    protected TreeViewList treeView;

    /**
     * Pruned tree from the last load; written by the callback's saveData and set to null by
     * refresh before the loader restarts.
     */
    protected List<Keypoint> keypoints;
    /**
     * True from onActivityCreated until the first onLoaded. While it is true, onShowProgress shows
     * the loading view and onResume skips refreshing, so later reloads run without that view.
     */
    private boolean firstCreate;

    /**
     * Set through setNeedRefreshAfterResume and cleared by refresh; onResume reloads only when
     * this is true and the first load is done.
     */
    private boolean needRefreshAfterResume;
    /**
     * One instance serves both initLoader and refresh, so the first load and every restart share
     * the same loading, storing and rendering steps.
     */
    protected FbLoaderCallback<List<Keypoint>> loaderCallback = new FbLoaderCallback<List<Keypoint>>() {

        @Override
        protected FbContextDelegate getContextDelegate() {
            return mContextDelegate;
        }

        @Override
        protected Class<? extends FbProgressDialogFragment> getDialogClass() {
            // No dialog class is given; the progress hooks below drive the fragment's own loading
            // and message views.
            return null;
        }

        @Override
        protected void onShowProgress() {
            // Clears any earlier empty or failure text so it does not stay visible during a
            // reload.
            clearMessage();
            if (firstCreate) {
                L.d(BaseCategoryListFragment.this, "first create ? " + firstCreate);
                showLoading();
            }
        }

        @Override
        protected void onDismissProgress(boolean success) {
            hideLoading();
            // Loading is hidden in both cases; only a failed load adds the failure tip.
            if (!success) {
                showMessage(getString(R.string.empty_tip_failed));
            }
        }

        @Override
        protected List<Keypoint> innerLoadData() throws Exception {
            List<Keypoint> results = KeypointLogic.getInstance().getKeypointTree(getCourseId(), getFilter());
            // Prunes in place before returning, so saveData and renderViews only ever see nodes
            // with questions.
            filterData(results);
            return results;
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
            // Renders from the stored field, then ends the first-create phase so later loads skip
            // the loading view and onResume may refresh.
            renderViews(keypoints);
            firstCreate = false;
        }
    };

    /**
     * Passed to each row through the adapter; collapseOthers receives the row's own view so that
     * row keeps its menu open.
     */
    private CategoryItemView.CategoryItemViewDelegate delegate = new CategoryItemView.CategoryItemViewDelegate() {
        @Override
        public void onActionClick(CategoryActionButton.Action action, Keypoint keypoint) {
            BaseCategoryListFragment.this.onActionClick(action, keypoint);
        }

        @Override
        public void collapseOthers(View me) {
            collapseOtherActionMenus(me);
        }
    };

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initLoader so the first load's onShowProgress sees it and shows the loading
        // view.
        firstCreate = true;
        initLoader(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while firstCreate holds, because the initial loader is still in charge of the
        // first load.
        if (!firstCreate && needRefreshAfterResume) {
            refresh();
        }
    }

    protected void setNeedRefreshAfterResume(boolean needRefresh) {
        needRefreshAfterResume = needRefresh;
    }

    /**
     * Clears the data, restarts the loader with no arguments, then clears the flag so the next
     * onResume does not reload again.
     */
    protected void refresh() {
        keypoints = null;
        mContextDelegate.getLoaderManager().restartLoader(getLoaderId(), null, loaderCallback);
        needRefreshAfterResume = false;
    }

    private void initLoader(Bundle args) {
        mContextDelegate.getLoaderManager().initLoader(getLoaderId(), args, loaderCallback);
    }

    /**
     * Identifies this fragment's loader in the delegate's loader manager; the subclasses here
     * return 12 and 11.
     */
    protected abstract int getLoaderId();

    protected abstract ListCategoriesApi.Filter getFilter();

    protected abstract String getEmptyTip();

    protected abstract CategoryActionButton.Action[] getActions();

    protected abstract void onActionClick(CategoryActionButton.Action action, Keypoint keypoint);

    /**
     * Filters the top-level list first, then each kept root's subtree. Example: roots A (count 3,
     * children B count 0 and C count 2) and D (count 0) leave only A, with child C.
     */
    private void filterData(List<Keypoint> keypoints) {
        CollectionUtils.Tester<Keypoint> tester = new CollectionUtils.Tester<Keypoint>() {
            @Override
            public boolean test(Keypoint data) {
                // 只保留有题目的考点
                return data != null && data.getCount() > 0;
            }
        };

        CollectionUtils.filter(keypoints, tester);
        for (Keypoint keypoint : keypoints) {
            filterChildren(keypoint, tester);
        }
    }

    /**
     * Depth-first: grandchildren are pruned before this node's array is rebuilt. The array is
     * copied into an ArrayList because Arrays.asList is fixed-size and allows no removal. A node
     * whose children all drop gets an empty array, not null, so onKeypointExtendClick still treats
     * it as having children.
     */
    private void filterChildren(Keypoint keypoint, CollectionUtils.Tester<Keypoint> tester) {
        if (keypoint.getChildren() != null) {
            for (Keypoint child : keypoint.getChildren()) {
                filterChildren(child, tester);
            }
            List<Keypoint> childrenList = new ArrayList<Keypoint>(Arrays.asList(keypoint.getChildren()));
            CollectionUtils.filter(childrenList, tester);
            keypoint.setChildren(childrenList.toArray(new Keypoint[childrenList.size()]));
        }
    }

    /**
     * Shows the empty tip or clears the message, but builds a new adapter either way, so an empty
     * load also replaces the old tree. A plain item click collapses every row's action menu, since
     * null exempts no view.
     */
    protected void renderViews(List<Keypoint> keypoints) {
        if (CollectionUtils.isEmpty(keypoints)) {
            showMessage(getEmptyTip());
        } else {
            clearMessage();
        }
        CategoryTreeAdapter adapter = new CategoryTreeAdapter(getActivity(), getActions(), delegate);
        adapter.renderTreeView(keypoints);
        adapter.setDelegate(new BaseKeypointTreeAdapter.BaseKeypointTreeAdapterDelegate<Keypoint>() {
            @Override
            public void onItemClick(Integer key, Keypoint data, boolean isLeaf) {
                collapseOtherActionMenus(null);
            }
        });
        treeView.setAdapter(adapter);
    }

    protected void onKeypointExtendClick(Keypoint keypoint) {
        // A non-null children array opens the extension list by keypoint id; a leaf passes the
        // whole keypoint to the single extension screen.
        if (keypoint.getChildren() != null) {
            ActivityUtils.toCategoryKeypointExtensionList(getActivity(), getCourseId(), getFilter(), keypoint.getId());
        } else {
            ActivityUtils.toCategoryKeypointExtension(getActivity(), getCourseId(), getFilter(), keypoint);
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subclasses chain further addReceiver calls onto this registry in their own overrides.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            // Only a button from the expired warning dialog leads to the product screen. Every
            // broadcast still goes on to super afterwards.
            if (broadcast.match(this, ExerciseExpiredWarningDialog.class)) {
                ActivityUtils.toProduct(getActivity());
            }
        }
        super.onBroadcast(intent);
    }

    protected void showExpiredWarningDialog() {
        // The user's button choice comes back as a DIALOG_BUTTON_CLICKED broadcast, handled in
        // onBroadcast.
        mContextDelegate.showDialog(ExerciseExpiredWarningDialog.class);
    }

    /**
     * Walks only the tree view's attached child views and collapses the menu of each
     * CategoryItemView except me; a null me collapses all of them.
     */
    private void collapseOtherActionMenus(View me) {
        for (int i = 0; i < treeView.getChildCount(); i++) {
            View child = treeView.getChildAt(i);
            if (child instanceof CategoryItemView && child != me) {
                ((CategoryItemView) child).collapseActionMenu();
            }
        }
    }

    /**
     * Public static nested class, as the platform needs for recreating a fragment. Its message and
     * positive label come from string resources.
     */
    public static class ExerciseExpiredWarningDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.tip_cant_exercise_for_expired);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.cant_exercise_recharge);
        }
    }
}
