/*
 * Home screen that lists a course's keypoint tree beneath three header rows: notifications, a user
 * report and quick practice. On resume with a selected course, on course change and when user data
 * renders, one WebRequest bundles three APIs: the keypoint tree, the simple user report and the
 * home menu. The tree and report APIs each set a flag from their cached result, and their
 * onSuccess renders only when no cache existed or forceRender is set. The tree's scroll position
 * is saved on pause, restored after each render and dropped on course change. Tree expansion is
 * saved on every collapse or expand.
 */
package com.vallenix.android.kyzz.activity.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.guide.QuickExerciseGuideActivity;
import com.vallenix.android.kyzz.activity.guide.UserReportGuideActivity;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.api.portal.GetHomeMenuApi;
import com.vallenix.android.kyzz.api.GetSimpleUserReportApi;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.constant.CacheConst;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.kyzz.data.SimpleUserReport;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.kyzz.fragment.dialog.HomeMenuDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.ProgressReportDialogFragment;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.ui.home.HomeQuickView;
import com.vallenix.android.kyzz.ui.home.HomeReportView;
import com.vallenix.android.kyzz.ui.home.NotificationView;
import com.vallenix.android.kyzz.ui.adapter.SubjectAdapter;
import com.vallenix.android.kyzz.ui.adapter.SubjectItemView;
import com.vallenix.android.kyzz.ui.treeview.BaseTreeViewAdapter;
import com.vallenix.android.treeview.TreeViewList;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.QuizUtils;

import java.util.List;

/**
 * Header views are created in code and added to treeView in initView, before renderKeypoints first
 * sets an adapter. A new SubjectAdapter is built on every keypoint render.
 */
public class UniHomeActivity extends HomeActivity {

    /**
     * One key shared by saveTreePosition in onPause, tryRestoreTreePosition after rendering, and
     * deleteTreePositionCache on course change.
     */
    private static final String KEYPOINT_TREE_POSITION_CACHE_MAP_ID =
            "home_keypoint_tree_position";
    @ViewId(R.id.tree_view)
    private TreeViewList treeView;
    /**
     * Null until the first renderKeypoints. The adapterDelegate callbacks read it, and they come
     * only from an adapter that already exists.
     */
    private SubjectAdapter adapter = null;
    @ViewId(R.id.title_bar)
    private TitleBar titleBar;
    private NotificationView notiView;
    private HomeReportView reportView;
    private HomeQuickView quickView;

    /**
     * Armed by the first back press and cleared in onResume, so a pending exit does not survive
     * leaving and returning to the screen.
     */
    private boolean goingToExit;

    @ViewId(R.id.text_recharge)
    private TextView textRecharge;

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry();
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        goingToExit = false;
        // Skipped for course id 0 by loadDataIfNeeded, so nothing is requested before a course is
        // chosen.
        loadDataIfNeeded(getCurrentCourseId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored here so tryRestoreTreePosition can put the list back where it was after the next
        // render.
        getKeypointLogic().saveTreePosition(KEYPOINT_TREE_POSITION_CACHE_MAP_ID, treeView);
    }

    @Override
    public void onBackPressed() {
        // Two-press exit: the first press only arms the flag and shows a toast; the next press
        // finishes through super. The flag has no timeout and is cleared only by onResume.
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
        String name = getCurrentCourseConfig().getName();
        // Single-course apps keep the fixed title set in initView; only multi-course apps show the
        // course name.
        if (getCourseLogic().isMultiCourse()) {
            titleBar.setTitle(name);
        }
        // Cleared before loading so the render for the new course does not restore the previous
        // course's scroll position.
        getKeypointLogic().deleteTreePositionCache(KEYPOINT_TREE_POSITION_CACHE_MAP_ID);
        loadData(getCurrentCourseId(), true);
    }

    @Override
    protected void renderNotificaiton() {
        notiView.render();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_home;
    }

    private void initView() {
        if (!isMultiCourse())
            titleBar.setTitle(R.string.course_name);

        notiView = new NotificationView(getActivity());
        // Headers are added in this order, so they show above the tree as notification, report,
        // then quick practice.
        treeView.addHeaderView(notiView);

        reportView = new HomeReportView(getActivity());
        treeView.addHeaderView(reportView);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistics().logHomeButtonClick("数据报告");
                // For gaokao builds, the report guide opens instead of the report until the user
                // has acknowledged it.
                if (AppConfig.getInstance().isGaokao()
                        && !getCommonLogic().isUserReportGuideIKnow()) {
                    ActivityUtils.toActivityWithCourseId(getActivity(),
                            UserReportGuideActivity.class,
                            getCurrentCourseId());
                } else {
                    ActivityUtils.toUserReport(getActivity(), getCurrentCourseId());
                }
            }
        });

        quickView = new HomeQuickView(getActivity());
        treeView.addHeaderView(quickView);
        quickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expired users get the expiry tip, and the quick-practice click is not logged.
                if (getUserLogic().isUserExpired()) {
                    showExpiredTip();
                } else {
                    getStatistics().logHomeButtonClick("快速练习");

                    if (AppConfig.getInstance().isGaokao()
                            && !getCommonLogic().isQuickExerciseGuideIKnow()) {
                        ActivityUtils.toActivityWithCourseId(getActivity(),
                                QuickExerciseGuideActivity.class, getCurrentCourseId());
                    } else {
                        ActivityUtils.toQuickQuestion(getActivity(), getCurrentCourseId());
                    }
                }
            }
        });

        // An 8dp empty footer below the last tree row.
        UIUtils.addEmptyFooter(treeView, UIUtils.dip2pix(8));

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

        textRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStatistics().logHomeButtonClick("过期提示");
                ActivityUtils.toProduct(getActivity(), true);
            }
        });

        renderNotificaiton();
        renderProfileTip();
    }

    private void showHomeMenuDialog() {
        CourseConfig theCourse = getCourseManager().getCurrentCourseConfig();
        // Without a current course config the menu button does nothing.
        if (theCourse != null) {
            mContextDelegate.showDialog(HomeMenuDialogFragment.class,
                    HomeMenuDialogFragment.newBundle(theCourse));
        }
    }

    private void loadDataIfNeeded(int courseId) {
        // 0 means no course has been selected yet
        if (courseId != 0) {
            loadData(courseId, true);
        }
    }

    @Override
    protected void renderViewWithUser() {
        // Reloads the data, then switches the expiry-dependent views. When expired, the recharge
        // text shows and the notification header hides; otherwise recharge is gone and
        // notifications render.
        loadData(getCurrentCourseId(), true);
        final boolean expired = getUserLogic().isUserExpired();
        quickView.render(expired);
        textRecharge.setVisibility(expired ? View.VISIBLE : View.GONE);

        if (expired) {
            notiView.hide();
        } else {
            notiView.render();
        }
    }

    /**
     * Does nothing unless the quiz is ready and a course config exists. Every caller in this class
     * passes forceRender true.
     */
    private void loadData(int courseId, boolean forceRender) {
        if (QuizUtils.isQuizReady()) {
            CourseConfig config = getCurrentCourseConfig();
            if (config != null) {
                // The course's hasSmart decides whether the keypoint list is requested with the
                // SMART filter or with no filter.
                loadData(courseId, config.hasSmart(), forceRender);
            }
        }
    }

    private void loadData(final int courseId, final boolean hasSmart,
                          final boolean forceRender) {
        // With no logged-in user, the error is logged and no request is sent.
        int userId;
        try {
            userId = getUserLogic().getUserId();
        } catch (NotLoginException e) {
            L.e(this, e);
            return;
        }

        // The request shows LoadingDataDialog while it runs, and onFinish dismisses that same
        // dialog class.
        WebRequest req = new WebRequest(new WebRequestEmptyCallback() {
            @Override
            public void onFinish() {
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return LoadingDataDialog.class;
            }
        };
        req.addApi(new ListCategoriesApi(courseId,
                hasSmart ? ListCategoriesApi.Filter.SMART : null) {
            // Per-request flag, set in getCachedResult: true when no keypoint tree was cached
            // locally for this URL and course.
            boolean needRenderView = false;

            @Override
            protected void afterDecode(List<Keypoint> keypoints) {
                super.afterDecode(keypoints);
                // Stores the freshly decoded tree under the same URL, course id and key that
                // getCachedResult reads. A later request can then find a cache and leave
                // needRenderView false.
                UniHomeActivity.this.getKeypointLogic().saveKeypointTree(getUrl(), courseId,
                        CacheConst.KEY_KEYPOINT_TREE,
                        keypoints);
            }

            @Override
            public List<Keypoint> getCachedResult() {
                List<Keypoint> keypoints =
                        UniHomeActivity.this.getKeypointLogic().getKeypointTreeFromLocal(getUrl(), courseId,
                                CacheConst.KEY_KEYPOINT_TREE);
                needRenderView = (keypoints == null);
                return keypoints;
            }

            @Override
            protected void onSuccess(List<Keypoint> keypoints) {
                // Renders when there was no cache or rendering is forced. For example, with a
                // cached tree and forceRender false, this result is not rendered here.
                if (needRenderView || forceRender) {
                    renderKeypoints(keypoints);
                }
            }
        }
        ).addApi(new GetSimpleUserReportApi(courseId, userId) {
                    // Same cache-driven flag as the keypoint API, taken from the report's cached
                    // result.
                    boolean needRenderView = false;

                    @Override
                    public SimpleUserReport getCachedResult() {
                        SimpleUserReport cache = super.getCachedResult();
                        needRenderView = (cache == null);
                        return cache;
                    }

                    @Override
                    protected void onSuccess(SimpleUserReport content) {
                        if (needRenderView || forceRender) {
                            // The report header gets the report, the exam countdown from QuizUtils
                            // and the report's own exercise-day value.
                            reportView.renderUserReport(content, QuizUtils.getExamCountDown(),
                                    content.getExerciseDay());

                        }
                    }
                }
        ).addApi(
                new GetHomeMenuApi(courseId) {

                }
        );

        req.call(getActivity());
    }

    private void renderKeypoints(List<Keypoint> keypoints) {
        if (keypoints != null) {
            // The adapter is detached before the quick header is resized and a new adapter is
            // built.
            treeView.setAdapter(null);

            // Courses without quick practice keep the header in the list but shrink it to 1 pixel
            // high instead of removing it.
            if (getCurrentCourseConfig().hasQuick()) {
                quickView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            } else {
                quickView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        1));
            }

            adapter = new SubjectAdapter(getActivity(), subjectItemViewDelegate);
            adapter.setDelegate(adapterDelegate);
            // The key is built from the local class name and course id, the same way
            // adapterDelegate builds it when saving. Expansion saved on collapse or expand is
            // therefore restored here for the same course.
            String treeStateCacheMapId = KeypointLogic.genTreeStateCacheKey(getLocalClassName(),
                    getCurrentCourseId());
            adapter.renderTreeViewAndRestoreTreeExpansion(keypoints, treeStateCacheMapId);

            treeView.setAdapter(adapter);

            // Runs after setAdapter so the list has rows to scroll to; it uses the position saved
            // in onPause.
            getKeypointLogic().tryRestoreTreePosition(KEYPOINT_TREE_POSITION_CACHE_MAP_ID,
                    treeView);
        }
    }

    private SubjectItemView.SubjectItemViewDelegate
            subjectItemViewDelegate = new SubjectItemView.SubjectItemViewDelegate() {

        // Capacity is shown on every subject row of the home tree.
        @Override
        public boolean showCapacity() {
            return true;
        }

        @Override
        public void onMoreQuestionClick(Keypoint keypoint, boolean isOutOfRage) {
            final boolean expired = getUserLogic().isUserExpired();
            // The click is logged with the expiry state, the out-of-range flag and the keypoint
            // level before anything else happens.
            getStatistics().logHomeSubjectPracticeClick(expired,
                    isOutOfRage,
                    keypoint.getLevel());

            // Out-of-range keypoints show a tip instead: the expiry tip for expired users,
            // otherwise the out-of-range toast. In-range keypoints open practice built from the
            // keypoint id and its request count.
            if (isOutOfRage) {
                showPracticeDisableTip(expired);
            } else {
                ActivityUtils.toQuestion(getActivity(), getCurrentCourseId(),
                        CreateExerciseApi.CreateExerciseApiKeypoint.newForm
                                (keypoint.getId(), keypoint.getRequestNum()),
                        2);
            }
        }

        @Override
        public void onBrowseQuestionClick(Keypoint keypoint, boolean isOutOfRage) {
            final boolean expired = getUserLogic().isUserExpired();
            getStatistics().logHomeSubjectBrowseClick(expired,
                    isOutOfRage,
                    keypoint.getLevel());

            // Same gate as practice; in-range keypoints open the solution browser for this
            // keypoint.
            if (isOutOfRage) {
                showPracticeDisableTip(expired);
            } else {
                ActivityUtils.toGiantSolution(getActivity(), getCurrentCourseId(), keypoint);
            }
        }

        @Override
        public void onReportProgressClick(Keypoint keypoint) {
            // Only keypoints carrying progress data open the progress dialog, which gets the
            // keypoint count and its progresses.
            if (keypoint.getProgresses() != null) {
                getStatistics().logHomeButtonClick("专项彩虹条");
                mContextDelegate.showDialog(ProgressReportDialogFragment.class,
                        ProgressReportDialogFragment.newBundle(keypoint.getCount(),
                                keypoint.getProgresses()));
            }
        }
    };

    /**
     * Both callbacks log the click, then save the adapter's whole expansion state under the
     * tree-state key that renderKeypoints restores from.
     */
    private BaseTreeViewAdapter.BaseTreeViewAdapterDelegate adapterDelegate =
            new BaseTreeViewAdapter.BaseTreeViewAdapterDelegate() {

                @Override
                public void onCollapse() {
                    getStatistics().logHomeButtonClick("考点树收起");
                    String userId = KeypointLogic.genTreeStateCacheKey(getLocalClassName(),
                            getCurrentCourseId());
                    KeypointLogic.getInstance().saveTreeExpansion(userId, adapter);
                }

                @Override
                public void onExpand() {
                    getStatistics().logHomeButtonClick("考点树展开");
                    String userId = KeypointLogic.genTreeStateCacheKey(getLocalClassName(),
                            getCurrentCourseId());
                    KeypointLogic.getInstance().saveTreeExpansion(userId, adapter);
                }
            };

    /**
     * Shared by practice and browse clicks on out-of-range keypoints.
     */
    private void showPracticeDisableTip(boolean expired) {
        if (expired) {
            showExpiredTip();
        } else {
            UIUtils.toast(getActivity(), R.string.tip_cant_exercise_for_outof_range);
        }
    }
}
