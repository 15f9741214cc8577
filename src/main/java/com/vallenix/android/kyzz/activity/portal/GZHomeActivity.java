/*
 * Home screen that shows a notification view and a report header above an expandable keypoint tree
 * for one category of the current course. Its title bar opens a category picker and a menu. A
 * course change calls loadCategory; setCategories then picks the stored category and goes through
 * setCurrentCategoryIndex, which saves the choice and calls loadData. loadData sends one batched
 * request for the tree, the category report and the history, and renders the tree and header on
 * success. The dialogs, menu and footer read the shared fields categories, categoryIndex and
 * categoryId, so a category must be chosen before they are used.
 */
package com.vallenix.android.kyzz.activity.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import unnamed.SpanUtils2;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.list.HistoryDetailActivity;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.api.gaozhong.GetCategoryReportApi;
import com.vallenix.android.kyzz.api.GetHistoryApi;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.constant.CacheConst;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.kyzz.data.gaozhong.CategoryReport;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.kyzz.fragment.dialog.GZHomeMenuDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.HomeCategoryDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.ProgressReportDialogFragment;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.ui.home.GZHomeHeader;
import com.vallenix.android.kyzz.ui.home.NotificationView;
import com.vallenix.android.kyzz.ui.adapter.SubjectAdapter;
import com.vallenix.android.kyzz.ui.adapter.SubjectItemView;
import com.vallenix.android.kyzz.ui.treeview.BaseTreeViewAdapter;
import com.vallenix.android.treeview.TreeViewList;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.KeypointUtils;
import com.vallenix.android.kyzz.util.Statistics;
import com.vallenix.android.kyzz.util.UniUtils;

import java.util.List;

/**
 * 高中首页
 */
public class GZHomeActivity extends HomeActivity {
    @ViewId(R.id.title_bar)
    private TitleBar titleBar;
    @ViewId(R.id.tree_view)
    private TreeViewList treeView;

    /**
     * Replaced by renderKeypoints on every render; the tree delegate saves expansion state from
     * whichever adapter is current.
     */
    private SubjectAdapter adapter = null;
    private GZHomeHeader homeHeader;
    private NotificationView notiView;

    /**
     * Id of the chosen category; it stays 0 until setCurrentCategoryIndex runs, and
     * loadDataIfNeeded and showHomeMenuDialog treat 0 as none chosen yet.
     */
    private int categoryId;
    /**
     * Index into categories read by getCurrentCategory; it is only valid while categories is
     * non-null and has more than this many entries.
     */
    private int categoryIndex;
    /**
     * Last list passed to setCategories, where it is compared by identity to skip repeated work.
     */
    private List<Keypoint> categories;
    /**
     * Set by the first back press and cleared in onResume, so exiting takes two presses without
     * leaving the screen in between.
     */
    private boolean goingToExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        goingToExit = false;
        // Reloads on every return to the screen once a category is known; before that categoryId
        // is 0 and nothing is sent.
        loadDataIfNeeded(getCurrentCourseId(), categoryId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the tree's scroll position under a fixed key, which renderKeypoints later tries to
        // restore.
        getKeypointLogic().saveTreePosition("home_keypoint_tree_position", treeView);
    }

    @Override
    public void onBackPressed() {
        // The first press only warns and arms the flag; only a second press passes through to the
        // default back handling.
        if (goingToExit) {
            getStatistics().logHomeButtonClick("退出");
            super.onBackPressed();
        } else {
            goingToExit = true;
            getStatistics().logHomeButtonClick("退出提示");
            UIUtils.toast(getActivity(), getString(R.string.tip_exit_app_next_back_pressed));
        }
    }

    @Override
    protected void onCourseChanged() {
        // The saved position belongs to the old course's tree, so it is dropped before the new
        // course's categories are loaded.
        getKeypointLogic().deleteTreePositionCache("home_keypoint_tree_position");
        loadCategory(getCurrentCourseId());
    }

    @Override
    protected void renderNotificaiton() {
        notiView.render();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds the DIALOG_CANCELED receiver to the parent's, so onBroadcast sees cancels of the
        // category picker.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            // Cancelling the picker must restore the down arrow and reset the open flag in the
            // title's tag; otherwise the title click listener would keep ignoring taps.
            if (broadcast.match(this, HomeCategoryDialogFragment.class)) {
                updateTitle(false);
            }
        }

        // The parent still receives every broadcast, including the one handled above.
        super.onBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_gz_home;
    }

    private void initView() {
        notiView = new NotificationView(getActivity());
        // Headers are added in order, so the notification view sits above the report header.
        treeView.addHeaderView(notiView);
        homeHeader = new GZHomeHeader(getActivity());
        treeView.addHeaderView(homeHeader);

        // The footer exists only in the chuzhong configuration; its click calls
        // getCurrentCategory, which needs categories to be loaded.
        if (AppConfig.getInstance().isChuzhong()) {
            View footerView = getLayoutInflater().inflate(R.layout.portal_view_cz_home_footer, null);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.toPapers(getActivity(), getCurrentCourseId(), getCurrentCategory());
                }
            });

            treeView.addFooterView(footerView);
        }

        // The title starts disabled with tag false; setCategories enables it once a non-empty list
        // arrives, and the tag then records whether the category picker is open.
        titleBar.titleView().setEnabled(false);
        titleBar.titleView().setTag(false);
        titleBar.titleView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A true tag, set by updateTitle(true), means the picker is already open,
                        // so the tap is ignored instead of opening a second dialog.
                        if ((Boolean) v.getTag()) {
                            return;
                        }
                        showCategoryDialog();
                    }
                }
        );
        titleBar.setDelegate(new TitleBar.TitleBarDelegate() {
            @Override
            public void onRightClick(CheckedTextView rightView) {
                getStatistics().logHomeButtonClick("弹出菜单");
                showHomeMenuDialog();
            }

            @Override
            public void onLeftClick(CheckedTextView leftView) {
                toggleSlidingMenu();
            }
        });

        renderNotificaiton();
        renderProfileTip();
    }

    private void showCategoryDialog() {
        // Switches to the up arrow and marks the picker open before the dialog appears.
        updateTitle(true);
        HomeCategoryDialogFragment d = mContextDelegate.showDialog(HomeCategoryDialogFragment.class);
        d.setDelegate(categoryDialogDelegate);
    }

    private void showHomeMenuDialog() {
        // The menu bundle carries categoryId, so the menu is offered only after a category has
        // been chosen.
        if (categoryId > 0) {
            GZHomeMenuDialogFragment dialog = mContextDelegate.showDialog(GZHomeMenuDialogFragment.class,
                    GZHomeMenuDialogFragment.newBundle(getCurrentCourseId(), categoryId));
            dialog.setDelegate(menuDialogDelegate);
        }
    }

    private void loadCategory(final int courseId) {
        // Fetches the course's category tree and reads it from or writes it to the local
        // keypoint-tree cache, keyed by URL, course and CacheConst.KEY_KEYPOINT_TREE, the same
        // constant loadData uses.
        new ListCategoriesApi(courseId) {
            @Override
            public List<Keypoint> getCachedResult() {
                return getKeypointLogic().getKeypointTreeFromLocal(getUrl(), courseId, CacheConst.KEY_KEYPOINT_TREE);
            }

            @Override
            protected void afterDecode(List<Keypoint> data) {
                super.afterDecode(data);
                getKeypointLogic().saveKeypointTree(getUrl(), courseId, CacheConst.KEY_KEYPOINT_TREE, data);
            }

            @Override
            protected void onSuccess(List<Keypoint> keypoints) {
                setCategories(keypoints);
            }

            @Override
            protected void onFailed(ApiException exception) {
                super.onFailed(exception);
                // A failed category load also dismisses the parent's LoadingDataDialog, so a
                // failure does not leave it on screen.
                mContextDelegate.dismissDialog(HomeActivity.LoadingDataDialog.class);
            }
        }.call(getActivity());
    }

    private void setCategories(List<Keypoint> categories) {
        titleBar.titleView().setEnabled(!CollectionUtils.isEmpty(categories));
        // If the same list object arrives again, the stored index, the title and the loaded data
        // are all left untouched. The title is enabled before this check, unless the list is
        // empty, so its state is set on every call.
        if (categories == this.categories) {
            return;
        }

        this.categories = categories;
        // A null or empty list is stored but selects nothing, so categoryIndex and categoryId keep
        // their previous values.
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }

        // Restores the category last saved for this course. The loop has no break, so with
        // duplicate ids the last match wins, and with no match index 0 is used. Example: ids [11,
        // 12, 13] with stored 12 give index 1; stored 99 gives 0.
        int categoryId = getDataSource().getPrefStore().getCourseCategoryId(getCurrentCourseId());
        int categoryIndex = 0;

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == categoryId) {
                categoryIndex = i;
            }
        }

        setCurrentCategoryIndex(categoryIndex);
    }

    private Keypoint getCurrentCategory() {
        // Needs categories to be non-null and categoryIndex to be in range; the footer and menu
        // actions rely on this.
        return categories.get(categoryIndex);
    }

    private void setCurrentCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
        this.categoryId = getCurrentCategory().getId();

        // Persisting the id lets the next setCategories call for this course select the same
        // category; onCategoryChanged then refreshes the title and data.
        getDataSource().getPrefStore().setCourseCategoryId(getCurrentCourseId(), categoryId);
        onCategoryChanged();
    }

    private void onCategoryChanged() {
        // The saved scroll position belongs to the previous category's tree. Without a course
        // config, neither the title nor the data is updated.
        getKeypointLogic().deleteTreePositionCache("home_keypoint_tree_position");
        CourseConfig config = getCurrentCourseConfig();
        if (config != null) {
            updateTitle(false);
            loadData(getCurrentCourseId(), categoryId, true);
        }
    }

    private void updateTitle(boolean showCategory) {
        // A single category leaves nothing to choose, so the title shows only the course name and
        // stays disabled. Otherwise it shows course plus category with an up arrow while the
        // picker is open and a down arrow otherwise, and the tag mirrors that state for the click
        // guard.
        if (categories.size() == 1) {
            titleBar.setTitle(getCurrentCourseConfig().getName());
            titleBar.titleView().setTag(false);
            titleBar.titleView().setEnabled(false);
        } else {
            int i = showCategory ? R.drawable.arrow_white_up : R.drawable.arrow_white_down;
            String title = UniUtils.formatGZHomeTitle(getCurrentCourseConfig().getName(), getCurrentCategory().getName());
            titleBar.setTitle(SpanUtils2.buildSpanWithImageTail(getActivity(),
                    i, title));
            titleBar.titleView().setTag(showCategory);
            titleBar.titleView().setEnabled(true);
        }
    }

    private void loadDataIfNeeded(final int courseId, final int categoryId) {
        if (courseId == 0 || categoryId == 0) {
            return;
        }

        loadData(courseId, categoryId, true);
    }

    @Override
    protected void renderViewWithUser() {
        notiView.render();
    }

    /**
     * Batches three APIs into one WebRequest that shows LoadingDataDialog, and onFinish dismisses
     * that dialog. Without a logged-in user the error is logged and nothing is requested.
     */
    private void loadData(final int courseId, final int categoryId, final boolean forceRender) {
        int userId;
        try {
            userId = getUserLogic().getUserId();
        } catch (NotLoginException e) {
            L.e(this, e);
            return;
        }

        WebRequest request = new WebRequest(new WebRequestEmptyCallback() {
            @Override
            public void onFinish() {
                mContextDelegate.dismissDialog(HomeActivity.LoadingDataDialog.class);
            }
        }) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return HomeActivity.LoadingDataDialog.class;
            }
        };

        // 获取目录信息
        request.addApi(new ListCategoriesApi(courseId, categoryId, null) {
            // The flag becomes true when no cached tree existed. Every caller here passes
            // forceRender as true, so each success renders.
            boolean needRenderView = false;

            @Override
            protected void afterDecode(List<Keypoint> data) {
                super.afterDecode(data);
                getKeypointLogic().saveKeypointTree(getUrl(), courseId, CacheConst.KEY_KEYPOINT_TREE, data);
            }

            @Override
            public List<Keypoint> getCachedResult() {
                List<Keypoint> cached = getKeypointLogic().getKeypointTreeFromLocal(getUrl(), courseId, CacheConst.KEY_KEYPOINT_TREE);
                needRenderView = cached == null;
                return cached;
            }

            @Override
            protected void onSuccess(List<Keypoint> keypoints) {
                if (needRenderView || forceRender) {
                    renderKeypoints(keypoints);
                }
            }
        })
        // 获取考点掌握程度信息
        .addApi(new GetCategoryReportApi(courseId, userId, categoryId) {
            boolean needRenderView = false;

            @Override
            public CategoryReport getCachedResult() {
                // Same rule as the tree: render when nothing was cached or when forceRender is
                // set.
                CategoryReport cached = super.getCachedResult();
                needRenderView = cached == null;
                return cached;
            }
            @Override
            protected void onSuccess(CategoryReport categoryReport) {
                if (needRenderView || forceRender) {
                    renderReport(categoryReport);
                }
            }
        })
        // 获取最近做过题的记录
        .addApi(new GetHistoryApi(courseId, categoryId) {
        });
        request.call(getActivity());
    }

    private void renderKeypoints(List<Keypoint> keypoints) {
        // A null tree leaves the previous adapter and rows in place.
        if (keypoints == null) {
            return;
        }

        // A new adapter is built for each render. The expansion key combines class name, course
        // and category, the same key adapterDelegate saves to, so each category's expanded nodes
        // survive reloads.
        adapter = new SubjectAdapter(getActivity(), subjectItemViewDelegate);
        adapter.setDelegate(adapterDelegate);
        String key = KeypointLogic.genTreeStateCacheKey(getLocalClassName(), getCurrentCourseId(), categoryId);
        adapter.renderTreeViewAndRestoreTreeExpansion(keypoints, key);
        treeView.setAdapter(adapter);

        // Restoring runs after setAdapter, so the saved position applies to the newly built rows.
        getKeypointLogic().tryRestoreTreePosition("home_keypoint_tree_position", treeView);
    }

    private void renderReport(CategoryReport report) {
        homeHeader.render(report);
    }

    private void showPracticeDisableTip(boolean isExpired) {
        // An expired user gets the expired tip; any other disabled case gets a toast with the
        // filtered practice-disabled text.
        if (isExpired) {
            showExpiredTip();
        } else {
            UIUtils.toast(getActivity(),
                    KeypointUtils.filterKeypointName(getActivity(), R.string.practice_disable_tip));
        }
    }

    private SubjectItemView.SubjectItemViewDelegate subjectItemViewDelegate = new SubjectItemView.SubjectItemViewDelegate() {
        @Override
        public boolean showCapacity() {
            return false;
        }

        @Override
        public void onMoreQuestionClick(Keypoint keypoint, boolean disable) {
            // The expired and disable flags and the level are logged before branching, so every
            // click is counted whether or not practice opens.
            boolean expired = getUserLogic().isUserExpired();
            getStatistics().logHomeSubjectPracticeClick(expired, disable, keypoint.getLevel());
            if (disable) {
                showPracticeDisableTip(expired);
            } else {
                ActivityUtils.toQuestion(getActivity(), getCurrentCourseId(),
                        CreateExerciseApi.CreateExerciseApiKeypoint.newForm(keypoint.getId(), keypoint.getRequestNum()),
                        2);
            }
        }

        @Override
        public void onBrowseQuestionClick(Keypoint keypoint, boolean disable) {
            boolean expired = getUserLogic().isUserExpired();
            getStatistics().logHomeSubjectBrowseClick(expired, disable, keypoint.getLevel());
            if (disable) {
                showPracticeDisableTip(expired);
            } else {
                ActivityUtils.toGiantSolution(getActivity(), getCurrentCourseId(), keypoint);
            }
        }

        @Override
        public void onReportProgressClick(Keypoint keypoint) {
            // The progress dialog needs the keypoint's progress list, so keypoints without one
            // ignore the click.
            if (keypoint.getProgresses() != null) {
                getStatistics().logHomeButtonClick("专项彩虹条");
                mContextDelegate.showDialog(ProgressReportDialogFragment.class,
                        ProgressReportDialogFragment.newBundle(keypoint.getCount(), keypoint.getProgresses()));
            }
        }
    };

    /**
     * The picker reads the live fields, and a selection goes through setCurrentCategoryIndex,
     * which persists the choice and reloads.
     */
    private HomeCategoryDialogFragment.HomeCategoryDialogDelegate categoryDialogDelegate = new HomeCategoryDialogFragment.HomeCategoryDialogDelegate() {
        @Override
        public List<Keypoint> getCategories() {
            return categories;
        }

        @Override
        public int getCurrentCategoryIndex() {
            return categoryIndex;
        }

        @Override
        public void onCategorySelected(int categoryIndex) {
            setCurrentCategoryIndex(categoryIndex);
        }
    };

    private GZHomeMenuDialogFragment.GZHomeMenuDialogDelegate menuDialogDelegate
            = new GZHomeMenuDialogFragment.GZHomeMenuDialogDelegate() {
        @Override
        public void onErrorPracticeClick() {
            // Each menu action opens its screen for the current course and category, then logs
            // which item was used.
            ActivityUtils.toErrorPractice(getActivity(),
                    getCurrentCourseId(),
                    getCurrentCategory());

            Statistics.getInstance().logMyExerciseItemClick("错题练习");
        }

        @Override
        public void onHistoryClick() {
            toHistoryDetail(HistoryDetailActivity.ExerciseType.History);
            Statistics.getInstance().logMyExerciseItemClick("练习历史");
        }

        @Override
        public void onErrorClick() {
            toHistoryDetail(HistoryDetailActivity.ExerciseType.Error);
            Statistics.getInstance().logMyExerciseItemClick("我的错题");
        }

        @Override
        public void onCollectClick() {
            toHistoryDetail(HistoryDetailActivity.ExerciseType.Collect);
            Statistics.getInstance().logMyExerciseItemClick("我的收藏");
        }

        @Override
        public void onNoteClick() {
            toHistoryDetail(HistoryDetailActivity.ExerciseType.Note);
            Statistics.getInstance().logMyExerciseItemClick("我的笔记");
        }

        // Reads categories at categoryIndex directly, the same lookup getCurrentCategory does,
        // with the same precondition.
        private void toHistoryDetail(HistoryDetailActivity.ExerciseType type) {
            ActivityUtils.toHistoryDetail(getActivity(),
                    getCurrentCourseId(),
                    categories.get(categoryIndex),
                    type);
        }
    };

    /**
     * Expansion state is saved after every collapse and expand, under the key renderKeypoints
     * restores from.
     */
    private BaseTreeViewAdapter.BaseTreeViewAdapterDelegate adapterDelegate = new BaseTreeViewAdapter.BaseTreeViewAdapterDelegate() {
        @Override
        public void onCollapse() {
            getStatistics().logHomeButtonClick("考点树收起");
            String key = KeypointLogic.genTreeStateCacheKey(getLocalClassName(), getCurrentCourseId(), categoryId);
            KeypointLogic.getInstance().saveTreeExpansion(key, adapter);
        }

    	@Override
    	public void onExpand() {
            getStatistics().logHomeButtonClick("考点树展开");
            String key = KeypointLogic.genTreeStateCacheKey(getLocalClassName(), getCurrentCourseId(), categoryId);
            KeypointLogic.getInstance().saveTreeExpansion(key, adapter);
    	}
    };
}
