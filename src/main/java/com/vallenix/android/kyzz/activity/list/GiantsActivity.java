/*
 * Shows the keypoint tree of the current course, loaded in the background with
 * ListCategoriesApi.Filter.GIANT. onCreate first adds an optional tip header and then starts
 * loader 5. The loader swaps the content for a progress view, keeps the result in keypoints, and
 * on completion builds a GiantTreeAdapter bound to delegate. A browse tap either opens the
 * solution screen or shows a toast when the keypoint has no count. The activity also registers
 * itself for the DIALOG_CANCELED broadcast.
 */
package com.vallenix.android.kyzz.activity.list;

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
import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.CourseWithConfig;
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
	/**
	 * Written by the loader's saveData and read back by getData and onLoaded; null until the first
	 * load delivers data.
	 */
	private List<Keypoint> keypoints;

    /**
     * Non-null only when showHeaderTipIfNeeded added a tip header; onLoaded checks it to decide
     * whether to skip past the header.
     */
    private HeaderTipView headerView;
    /**
     * A count of 0 or less is logged as unavailable. For example, count 3 logs false and opens the
     * solution with the value 4, while count 0 logs true and only shows a toast.
     */
    private GiantItemView.GiantItemViewDelegate delegate = new GiantItemView.GiantItemViewDelegate() {
        @Override
        public void onBrowseClick(Keypoint keypoint) {
            getStatistics().logGiantBrowseClick(keypoint.getCount() <= 0, keypoint.getLevel());
            if (keypoint.getCount() > 0) {
                ActivityUtils.toGiantSolution(getActivity(), getCourseId(), keypoint, 4);
            } else {
                UIUtils.toast(getActivity(), R.string.tip_cant_exercise_for_outof_range);
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView runs first, so any header is already in the tree view before onLoaded sets the
		// adapter.
		initView();
		initLoader(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_activity_giants;
	}

	private void initView() {
        showHeaderTipIfNeeded();
	}

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds this activity as the DIALOG_CANCELED receiver on top of the registry the superclass
        // builds.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

	private void initLoader(Bundle savedInstanceState) {
		// Loader id 5 keys this load in the loader manager, and the saved-state bundle is handed
		// over as the loader's args.
		getSupportLoaderManager().initLoader(5, savedInstanceState,
				new FbLoaderCallback<List<Keypoint>>() {

					@Override
					protected FbContextDelegate getContextDelegate() {
						return mContextDelegate;
					}

					@Override
					protected Class<? extends FbProgressDialogFragment> getDialogClass() {
						// No dialog class is given; progress is shown inline by swapping views in
						// onShowProgress and onDismissProgress.
						return null;
					}

					@Override
					protected void onShowProgress() {
						// Content is hidden while loading and shown again on dismissal whether or
						// not the load succeeded.
						UIUtils.hideView(containerContent());
						UIUtils.showView(progressView());
					}

					@Override
					protected void onDismissProgress(boolean success) {
						UIUtils.hideView(progressView());
						UIUtils.showView(containerContent());
					}

					@Override
					protected List<Keypoint> innerLoadData() throws Exception {
						return KeypointLogic.getInstance().getKeypointTree(getCourseId(), ListCategoriesApi.Filter.GIANT);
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
						// A new adapter is built on every load and filled from keypoints before
						// the list is told to refresh.
						GiantTreeAdapter adapter = new GiantTreeAdapter(getActivity(), delegate);
						treeview.setAdapter(adapter);
						adapter.renderTreeView(keypoints);
						adapter.notifyDataSetChanged();
						
						// The header sits at list position 0, so selecting position 1 puts the
						// first tree row at the top and scrolls the tip out of view.
						if (headerView != null) {
							treeview.setSelection(1);
						}
					}

				});
	}

    private void showHeaderTipIfNeeded() {
        // The tip needs all of the following: the config flag, a logged-in user's quiz with a
        // non-zero id, and a non-empty formatted tip. If any check fails, no header is added and
        // headerView stays null.
        if (AppConfig.getInstance().getConfig().getTipConfig().isShowSubjectTip()) {
            Quiz quiz = getUserLogic().getLoginUser().getQuiz();
            if (quiz != null && quiz.getId() != 0) {
                CourseWithConfig course = getCourseLogic().getQuizCourse(quiz.getId(), getCourseId());
                String tip = UniUtils.formatKeypointTip(getActivity(), quiz, course);
                if (!TextUtils.isEmpty(tip)) {
                    headerView = new HeaderTipView(this);
                    treeview.addHeaderView(headerView);

                    headerView.render(tip);
                    // to exclude header view while scroll.
                    treeview.setSelection(1);
                }
            }
        }
    }

	private ViewGroup containerContent() {
		return (ViewGroup) findViewById(R.id.container_content);
	}

	private TransparentProgressView progressView() {
		return (TransparentProgressView) findViewById(R.id.progress);
	}
}
