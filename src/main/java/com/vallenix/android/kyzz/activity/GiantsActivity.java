/*
 * Shows the course's keypoint tree, filtered to giant questions, in a TreeViewList. The tree is
 * loaded through a support loader whose callback swaps a progress view and the content instead of
 * showing a dialog. The loaded list is kept in a field through saveData and getData, and onLoaded
 * builds a fresh GiantTreeAdapter from it. An optional header tip is added in onCreate before the
 * loader starts. Tapping a keypoint opens its solutions, or shows a toast when it has no
 * questions.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.loader.FbLoaderCallback;
import com.vallenix.android.common.ui.TransparentProgressView;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.ui.HeaderTipView;
import com.vallenix.android.kyzz.ui.adapter.GiantItemView;
import com.vallenix.android.kyzz.ui.adapter.GiantTreeAdapter;
import com.vallenix.android.treeview.TreeViewList;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.UniUtils;

import java.util.List;

public class GiantsActivity extends BaseCourseActivity implements BroadcastRegistry.BroadcastListener {
    @ViewId(R.id.tree_view)
    private TreeViewList treeview;
    private HeaderTipView headerView;

    /**
     * Logs whether the keypoint is empty, together with its level. A count of 0 or less gives a
     * toast, and any higher count opens the solution screen for that keypoint.
     */
    private GiantItemView.GiantItemViewDelegate delegate = new GiantItemView.GiantItemViewDelegate() {
        @Override
        public void onBrowseClick(final Keypoint keypoint) {
            getStatistics().logGiantBrowseClick(keypoint.getCount() <= 0, keypoint.getLevel());
            if (keypoint.getCount() > 0) {
                ActivityUtils.toGaintSolution(getActivity(), getCourseId(), keypoint);
            } else {
                UIUtils.toast(getActivity(), R.string.tip_cant_exercise_for_outof_range);
            }
        }
    };

    /**
     * Loaded tree, written by saveData and read by getData and onLoaded; null until the first
     * load.
     */
    private List<Keypoint> keypoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first, so any header is already in the list when onLoaded sets the adapter
        // and checks headerView.
        initView();
        initLoader(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_giants;
    }

    private void initView() {
        showHeaderTipIfNeeded();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes this activity to DIALOG_CANCELED broadcasts through the base registry.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    private void initLoader(Bundle savedInstanceState) {
        getSupportLoaderManager().initLoader(5, savedInstanceState,
                new FbLoaderCallback<List<Keypoint>>() {
                    @Override
                    protected FbContextDelegate getContextDelegate() {
                        return mContextDelegate;
                    }

                    @Override
                    protected Class<? extends FbProgressDialogFragment> getDialogClass() {
                        // No progress dialog; onShowProgress and onDismissProgress toggle the
                        // inline progress view instead.
                        return null;
                    }

                    @Override
                    protected void onShowProgress() {
                        UIUtils.hideView(containerContent());
                        UIUtils.showView(progressView());
                    }

                    @Override
                    protected void onDismissProgress(final boolean success) {
                        // The content is shown again whether or not the load succeeded.
                        UIUtils.hideView(progressView());
                        UIUtils.showView(containerContent());
                    }

                    @Override
                    protected List<Keypoint> innerLoadData() throws Exception {
                        return KeypointLogic.getInstance().getKeypointTree(getCourseId(),
                                ListCategoriesApi.Filter.GIANT);
                    }

                    @Override
                    protected void saveData(final List<Keypoint> data) {
                        keypoints = data;
                    }

                    @Override
                    protected List<Keypoint> getData() {
                        return keypoints;
                    }

                    @Override
                    protected void onLoaded() {
                        // A new adapter is built on each load and given the click delegate, so
                        // every row reports browse clicks to it.
                        GiantTreeAdapter adapter =
                                new GiantTreeAdapter(getActivity(), delegate);
                        treeview.setAdapter(adapter);
                        adapter.renderTreeView(keypoints);
                        adapter.notifyDataSetChanged();
                        // With a header, the header takes position 0, so selection 1 is the first
                        // tree row after it.
                        if (headerView != null) {
                            treeview.setSelection(1);
                        }
                    }// onLoaded
                });
    }

    private void showHeaderTipIfNeeded() {
        // The tip needs the config flag, a login quiz with a non-zero ID and a non-empty formatted
        // tip. If any of these fails, headerView stays null and the tree shows without a header.
        if (AppConfig.getInstance().getConfig().getTipConfig().isShowSubjectTip()) {
            Quiz quiz = getUserLogic().getLoginUser().getQuiz();
            if (quiz == null || quiz.getId() == 0) {
                return;
            }
            CourseWithConfig course = getCourseLogic().getQuizCourse(quiz.getId(), getCourseId());
            String tip = UniUtils.formatKeypointTip(getActivity(), quiz, course);
            if (!TextUtils.isEmpty(tip)) {
                headerView = new HeaderTipView(this);
                treeview.addHeaderView(headerView);
                headerView.render(tip);
                treeview.setSelection(1);
            }
        }
    }

    private ViewGroup containerContent() {
        // Looked up by ID on each call rather than cached.
        return (ViewGroup) findViewById(R.id.container_content);
    }

    private TransparentProgressView progressView() {
        return (TransparentProgressView) findViewById(R.id.progress);
    }

}
