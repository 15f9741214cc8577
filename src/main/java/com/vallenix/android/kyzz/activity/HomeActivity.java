/*
 * Runs the home screen: it finds the user's course list, turns each course into a CourseConfig,
 * and keeps courseId and courseIndex on the selected one. Courses come from the local cache in
 * prepareData, from restored state, or from a background AsyncTask in loadCourses. Each selection
 * goes through onCourseChanged, which asks for the keypoint tree and the user report in one
 * WebRequest and refreshes the user through GetUserApi. A successful user refresh then runs the
 * time-limited checks for promotion, rank, friend ids, unread messages and offline data, and may
 * reload the course list when the course or quiz has changed. The side menu is built on the first
 * setCourses call, which is why most render helpers first check it for null.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.network.exception.ApiException;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.network.api.WebRequestResult;
import com.vallenix.android.common.network.api.callback.WebRequestCallback;
import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.TimeUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.activity.guide.UserReportGuideActivity;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.UniRuntime;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.GetOfflineDataApi;
import com.vallenix.android.kyzz.api.GetSimpleUserReportApi;
import com.vallenix.android.kyzz.api.GetUserApi;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.api.PromotionApi;
import com.vallenix.android.kyzz.api.RankOpenApi;
import com.vallenix.android.kyzz.api.friend.ListFriendNewIdsAndSaveApi;
import com.vallenix.android.kyzz.broadcast.intent.UpdateUnreadMessageCountIntent;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.CacheVersion;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.OfflineData;
import com.vallenix.android.kyzz.data.Promotion;
import com.vallenix.android.kyzz.data.SimpleUserReport;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.datasource.PrefStore;
import com.vallenix.android.kyzz.delegate.context.BaseActivityDelegate;
import com.vallenix.android.kyzz.delegate.context.HomeActivityDelegate;
import com.vallenix.android.kyzz.exception.DeviceLimitedException;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.HomeMenuDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.ProgressReportDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.UpdateDialogFragment;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.kyzz.logic.MessageLogic;
import com.vallenix.android.kyzz.ui.adapter.SubjectAdapter;
import com.vallenix.android.kyzz.ui.adapter.SubjectItemView;
import com.vallenix.android.kyzz.ui.home.HomeQuickView;
import com.vallenix.android.kyzz.ui.home.HomeReportView;
import com.vallenix.android.kyzz.ui.home.HomeSlidingView;
import com.vallenix.android.kyzz.ui.home.MultiCourseHomeSlidingView;
import com.vallenix.android.kyzz.ui.home.NotificationView;
import com.vallenix.android.kyzz.ui.home.SingleCourseHomeSlidingView;
import com.vallenix.android.kyzz.ui.treeview.BaseTreeViewAdapter;
import com.vallenix.android.treeview.TreeViewList;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.OfflineUtils;
import com.vallenix.android.kyzz.util.QuizUtils;
import com.vallenix.android.kyzz.util.SettingUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;
import java.util.Set;
import com.vallenix.android.kyzz.activity.guide.QuickExerciseGuideActivity;
import com.vallenix.android.kyzz.activity.list.ErrorPracticeActivity;

public class HomeActivity extends BaseActivity {
    /**
     * Milliseconds, compared against differences of System.currentTimeMillis inside
     * reloadCourseList.
     */
    private static final int MIN_RELOAD_COURSE_DIALOG_SHOW_TIME = 300;
    @ViewId(R.id.title_bar)
    private TitleBar titleBar;
    @ViewId(R.id.tree_view)
    private TreeViewList treeView;
    @ViewId(R.id.view_sliding_new)
    private View slidingNewView;
    @ViewId(R.id.text_recharge)
    private TextView textRecharge;

    private NotificationView notiView;
    private HomeReportView reportView;
    private HomeQuickView quickView;
    private SlidingMenu slidingMenu;
    private HomeSlidingView slidingView;
    /**
     * Id of the selected course. It is read from PrefStore in onCreate and replaced by setCourses
     * and setCourseIndex. While it is 0, updateUser sends nothing and onSaveInstanceState writes
     * no course state.
     */
    private int courseId;
    /**
     * Null until a course list is loaded or restored. Several handlers return early or ignore a
     * click while it is null, and it is always indexed with courseIndex.
     */
    private CourseConfig[] courseConfigs;
    /**
     * Position of courseId inside courseConfigs. setCourses and setCourseIndex update both
     * together so the two stay in step.
     */
    private int courseIndex;
    /**
     * Wall-clock time of the last GetUserApi request that updateUser started. It is used for the
     * 500 ms throttle.
     */
    private long lastUpdateUserTimestamp;
    /**
     * Set by the first back press and cleared only in onResume, so the second press has no time
     * limit as long as the screen stays in front.
     */
    private boolean goingToExit;
    /**
     * Starts true and is cleared on first use, so each activity instance asks MessageLogic for the
     * unread count only once. Later counts arrive through the "update.unread.message.count"
     * broadcast.
     */
    private boolean needUpdateMsgCount = true;

    /**
     * Callbacks from the side menu. Picking a course here only shows the loading dialog and closes
     * the menu. The switch itself happens in the menu's OnClosedListener, set up in
     * initSlidingMenu, which compares the selected index with courseIndex.
     */
    private MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate slidingViewDelegate = new MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate() {
        @Override
        public void onCourseSelected(int selectedIndex) {
            mContextDelegate.showDialog(LoadingDataDialog.class);
            slidingMenu.showContent();
        }

        @Override
        public void onPromotionClick() {
            getStatistics().logHomeButtonClick("送话费");
            PrefStore prefStore = getDataSource().getPrefStore();
            // The promotion comes from PrefStore, where updatePromotionInfoIfNeeded stores it.
            // When nothing is stored, the tap does nothing.
            Promotion promotion = prefStore.getLatestPromotionInfo();
            if (promotion != null) {
                ActivityUtils.toWebBrowse(getActivity(), promotion.getSubject(), promotion.getUrl(), true);
            }
        }

        @Override
        public void onRankClick() {
            ActivityUtils.toRankBrowse(getActivity(), courseId, ApeUrl.getTibaUrl(), ApeUrl.getXuebaUrl(), true);
        }

        @Override
        public void onSearchClick() {
            getStatistics().logHomeButtonClick("搜索");
            ActivityUtils.toSearch(HomeActivity.this, true);
        }

        @Override
        public void onScanClick() {
            getStatistics().logHomeButtonClick("扫描答题卡");
            // The first scan tap opens the help screen and sets the flag; every later tap goes
            // straight to the scanner.
            if (getCommonLogic().isScanHelpTipShowed()) {
                ActivityUtils.toScan(HomeActivity.this, courseId, true);
            } else {
                getCommonLogic().setScanHelpTipShowed();
                ActivityUtils.toScanHelp(HomeActivity.this, courseId, true);
            }
        }

        @Override
        public void onPayClick() {
            getStatistics().logHomeButtonClick("续费");
            ActivityUtils.toProduct(HomeActivity.this, true);
        }

        @Override
        public void onFriendClick() {
            getStatistics().logHomeButtonClick("好友");
            ActivityUtils.toFriendListActivity(getActivity(), true);
        }

        @Override
        public void onUserCenterClick() {
            getStatistics().logHomeButtonClick("个人中心");
            ActivityUtils.toProfile(HomeActivity.this, true);
        }
    };

    /**
     * Shared by every loadData request. onStart and onFinish wrap the request in
     * LoadingDataDialog, because the WebRequest in loadData turns off its own loading dialog by
     * returning null.
     */
    private WebRequestCallback loadDataCallback = new WebRequestEmptyCallback() {
        @Override
        public void onStart() {
            mContextDelegate.showDialog(LoadingDataDialog.class);
        }

        @Override
        public void onFinish() {
            mContextDelegate.dismissDialog(LoadingDataDialog.class);
        }

        @Override
        public void onSuccess(WebRequestResult result) {
            // Index 1 is the second API added in loadData, GetSimpleUserReportApi. Index 0,
            // ListCategoriesApi, renders its own result in its onSuccess.
            SimpleUserReport userReport = (SimpleUserReport) result.getResult(1);
            if (userReport != null) {
                reportView.renderUserReport(userReport, QuizUtils.getExamCountDown(),
                        userReport.getExerciseDay());
            }
        }
    };

    /**
     * Actions on one keypoint row. Practice and browse both log the expiry and disabled flags,
     * then either show a toast through showPracticeDisableTip or open the target screen.
     */
    private SubjectItemView.SubjectItemViewDelegate subjectItemViewDelegate = new SubjectItemView.SubjectItemViewDelegate() {
        @Override
        public void onMoreQuestionClick(Keypoint keypoint, boolean practiceDisabled) {
            boolean isExpired = getUserLogic().isUserExpired();
            getStatistics().logHomeSubjectPracticeClick(isExpired, practiceDisabled, keypoint.getLevel());
            if (practiceDisabled) {
                showPracticeDisableTip(isExpired);
            } else {
                // The exercise is built from the keypoint id and the keypoint's own request count.
                ActivityUtils.toQuestion(getActivity(), courseId, CreateExerciseApi.CreateExerciseApiKeypoint
                        .newForm(keypoint.getId(), keypoint.getRequestNum()));
            }
        }

        @Override
        public void onBrowseQuestionClick(Keypoint keypoint, boolean practiceDisabled) {
            boolean isExpired = getUserLogic().isUserExpired();
            getStatistics().logHomeSubjectBrowseClick(isExpired, practiceDisabled, keypoint.getLevel());
            if (practiceDisabled) {
                showPracticeDisableTip(isExpired);
            } else {
                ActivityUtils.toGaintSolution(getActivity(), courseId, keypoint);
            }
        }

        @Override
        public void onReportProgressClick(Keypoint keypoint) {
            // A keypoint without progress data opens no dialog and logs nothing.
            if (keypoint.getProgresses() != null) {
                getStatistics().logHomeButtonClick("专项彩虹条");
                mContextDelegate.showDialog(ProgressReportDialogFragment.class,
                        ProgressReportDialogFragment.newBundle(keypoint.getCount(), keypoint.getProgresses()));
            }
        }
    };

    /**
     * Actions from the top-right menu dialog. The system can recreate that dialog without this
     * delegate, so onRestoreFragmentState attaches it again.
     */
    private HomeMenuDialogFragment.HomeMenuDialogDelegate homeMenuDelegate = new HomeMenuDialogFragment.HomeMenuDialogDelegate() {
        @Override
        public void onErrorPracticeClick() {
            getStatistics().logHomeButtonClick("错题练习");
            ActivityUtils.toActivityWithCourseId(getActivity(), ErrorPracticeActivity.class, courseId);
        }

        @Override
        public void onExamPracticeClick() {
            getStatistics().logHomeButtonClick("模考");
            // Before the course list is known the exam entry does nothing, because the sprint flag
            // comes from the current CourseConfig.
            if (courseConfigs != null) {
                ActivityUtils.toExams(getActivity(), courseId, courseConfigs[courseIndex].hasSprint());
            }
        }

        @Override
        public void onGiantBrowseClick() {
            getStatistics().logHomeButtonClick("大题查看");
            ActivityUtils.toGaint(HomeActivity.this, courseId);
        }

        @Override
        public void onExerciseProfileClick() {
            getStatistics().logHomeButtonClick("我的练习");
            ActivityUtils.toActivityWithCourseId(HomeActivity.this, ExerciseProfileActivity.class, courseId);
        }
    };

    /**
     * Only logs statistics when the keypoint tree is expanded or collapsed.
     */
    private BaseTreeViewAdapter.BaseTreeViewAdapterDelegate adapterDelegate = new BaseTreeViewAdapter.BaseTreeViewAdapterDelegate() {
        @Override
        public void onCollapse() {
            getStatistics().logHomeButtonClick("考点树收起");
        }

        @Override
        public void onExpand() {
            getStatistics().logHomeButtonClick("考点树展开");
        }
    };

    /**
     * Order matters here. Restored configs must be in place before loadCourses, which returns at
     * once when courseConfigs is set. initView must run before prepareData, because prepareData
     * can reach setCourses, which uses titleBar, quickView and treeView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getDataSource().getPrefStore().getCurrentCourseId();
        // The key is present only when onSaveInstanceState saw a positive courseId.
        if (savedInstanceState != null && savedInstanceState.containsKey("course_config")) {
            courseIndex = savedInstanceState.getInt("course_index");
            // The configs travel through the Bundle as a JSON string written by
            // JsonMapper.writeValue.
            courseConfigs = JsonMapper.readValue(savedInstanceState.getString("course_config"), CourseConfig[].class);
        }
        initView();
        prepareData();
        loadCourses();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The course id also goes to PrefStore, so the next onCreate reads it even when no Bundle
        // is passed in.
        if (courseId > 0) {
            getDataSource().getPrefStore().saveCurrentCourseId(courseId);
            outState.putInt("course_index", courseIndex);
            outState.putString("course_config", JsonMapper.writeValue(courseConfigs));
        }
    }

    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        // HomeMenuDialogFragment gets its callbacks through setDelegate rather than from its
        // arguments, so a recreated instance has no delegate until this runs.
        if (fragment instanceof HomeMenuDialogFragment) {
            ((HomeMenuDialogFragment) fragment).setDelegate(homeMenuDelegate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing login sends the user to the login screen and closes home, so none of the
        // refresh calls below run.
        if (getUserLogic().getLoginUserId() == null) {
            ActivityUtils.toLogin(getActivity());
            finish();
        } else {
            UniRuntime.getInstance().checkClientUpdate();
            goingToExit = false;
            // Data is requested only when the local store lacks either the keypoint tree or the
            // user report for this course.
            loadDataIfNeeded(courseId);
            renderFriendNewTip();
            renderProfileNewTip();
            showHomeMenuTipIfNeeded();
            updateUser();
        }
    }

    @Override
    public void onBackPressed() {
        // 连按两次返回退出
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a true "reload_flag" acts. It clears the quiz cache and reloads the user and course
        // list, the same path as the "update.quiz" broadcast.
        if (intent != null && intent.hasExtra("reload_flag")) {
            boolean toReloadQuiz = intent.getBooleanExtra("reload_flag", false);
            if (toReloadQuiz) {
                L.d("course", "onNewIntent RELOAD");
                // 重新选择之后
                getCacheLogic().onQuizUpdate(getUserLogic().getLoginUserId());
                reloadUserAndCourseList();
            }
        }
    }

    /**
     * Returns false without showing anything while courses are not loaded. showHomeMenuTipIfNeeded
     * relies on this so it marks its tip as shown only when the dialog really appeared.
     */
    private boolean showHomeMenuDialog() {
        if (courseConfigs == null) {
            return false;
        }
        CourseConfig courseConfig = courseConfigs[courseIndex];
        HomeMenuDialogFragment dialog = mContextDelegate.showDialog(HomeMenuDialogFragment.class,
                HomeMenuDialogFragment.newBundle(courseConfig));
        dialog.setDelegate(homeMenuDelegate);
        return true;
    }

    /**
     * It checks the local store, so an already cached course costs no request on resume.
     */
    private void loadDataIfNeeded(int courseId) {
        List<Keypoint> keypoints = getKeypointLogic().getSubjectKeypointTreeFromLocal(courseId);
        SimpleUserReport userReport = getQuestionLogic().getUserReportFromLocal(courseId);
        if (keypoints == null || userReport == null) {
            loadData(courseId);
        }
    }

    /**
     * Because && binds tighter than ||, this returns when a multi-quiz user has no quiz id yet, or
     * when courseConfigs is still null. Either way the smart flag cannot be read yet.
     */
    private void loadData(int courseId) {
        if (AppConfig.getInstance().isMultiQuiz() && getUserLogic().getUserQuizId() == 0 ||
                courseConfigs == null) {
            // 还没有拿到courseWithConfigs
            return;
        }
        loadData(courseId, courseConfigs[courseIndex].hasSmart());
    }

    /**
     * Both APIs go in one WebRequest sharing loadDataCallback. After decoding, each one writes its
     * data to the local store, and getCachedResult hands back the stored copy from the same store.
     */
    private void loadData(final int courseId, boolean hasSmart) {
        final int userId = getUserLogic().getLoginUserId();
        WebRequest request = new WebRequest(loadDataCallback) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                return null;
            }
        };
        request
                .addApi(new ListCategoriesApi(courseId, hasSmart ? ListCategoriesApi.Filter.SMART : null) {
                    @Override
                    protected void afterDecode(List<Keypoint> data) {
                        super.afterDecode(data);
                        getKeypointLogic().saveSubjectKeypointTree(courseId, data);
                    }

                    @Override
                    protected void onSuccess(List<Keypoint> path) {
                        renderKeypoints(path);
                    }

                    @Override
                    public List<Keypoint> getCachedResult() {
                        return getKeypointLogic().getSubjectKeypointTreeFromLocal(courseId);
                    }
                })
                .addApi(new GetSimpleUserReportApi(courseId, userId) {
                    // The report is only saved here; loadDataCallback.onSuccess draws it once the
                    // whole request succeeds.
                    @Override
                    protected void afterDecode(SimpleUserReport userReport) {
                        getQuestionLogic().saveUserReport(courseId, userReport);
                    }

                    @Override
                    public SimpleUserReport getCachedResult() {
                        return getQuestionLogic().getUserReportFromLocal(courseId);
                    }
                });
        request.call(getActivity());
    }

    /**
     * A null tree leaves the current list untouched. It reads courseConfigs[courseIndex], so it
     * expects the course list to be loaded.
     */
    private void renderKeypoints(List<Keypoint> keypoints) {
        if (keypoints == null) {
            return;
        }
        // The old adapter is detached before the quick header's height changes, and a new
        // SubjectAdapter is built each time, so no row state carries over between renders.
        treeView.setAdapter(null);
        if (courseConfigs[courseIndex].hasQuick()) {
            // Without the quick-exercise feature the
            // header is kept at a height of 1 px instead of being removed from the list.
            quickView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (!courseConfigs[courseIndex].hasQuick()) {
            quickView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The adapter gets two delegates: item actions through the constructor and expand/collapse
        // logging through setDelegate.
        SubjectAdapter subjectAdapter = new SubjectAdapter(this, subjectItemViewDelegate);
        subjectAdapter.setDelegate(adapterDelegate);
        subjectAdapter.renderTreeView(keypoints);
        treeView.setAdapter(subjectAdapter);
    }

    /**
     * 3600000 ms is one hour. The check time is stored only when the server answers with a
     * promotion or with promotion off, so a failed call tries again next time. Example: last check
     * 30 minutes ago shows the cached promotion; 61 minutes ago sends a new request.
     */
    private void updatePromotionInfoIfNeeded() {
        final PrefStore prefStore = getDataSource().getPrefStore();
        final Promotion promotion = prefStore.getLatestPromotionInfo();
        // The time is taken before the request, so the stored check time marks when the request
        // began.
        final long timestamp = System.currentTimeMillis();
        if (TimeUtils.isTimeLongEnough(prefStore.getPromotionLastCheckTime(), timestamp, 3600000)) {
            new PromotionApi() {
                @Override
                protected void onSuccess(Promotion p) {
                    super.onSuccess(p);
                    prefStore.setLatestPromotionInfo(p);
                    prefStore.setPromotionLastCheckTime(timestamp);
                    if (slidingView != null) {
                        slidingView.togglePromotion(p);
                    }
                }

                @Override
                protected void onPromotionOff() {
                    prefStore.delLatestPromotionInfo();
                    prefStore.setPromotionLastCheckTime(timestamp);
                    if (slidingView != null) {
                        slidingView.togglePromotion(null);
                    }
                }
            }.call(getActivity());
        } else {
            if (slidingView != null) {
                slidingView.togglePromotion(promotion);
            }
        }
    }

    private void updateRankInfoIfNeed(boolean forceUpdate) {
        // Rank runs only for the gaokao configuration; other builds leave the rank entry as
        // initSlidingMenu set it from PrefStore.
        if (AppConfig.getInstance().isGaokao()) {
            final PrefStore prefStore = getDataSource().getPrefStore();
            final long timestamp = System.currentTimeMillis();
            // forceUpdate skips the one-hour wait. updateUser passes true after a course or quiz
            // reload.
            if (forceUpdate || TimeUtils.isTimeLongEnough(prefStore.getRankLastCheckTime(), timestamp, 3600000)) {
                new RankOpenApi() {
                    @Override
                    protected void onSuccess(Boolean isOpen) {
                        // A null answer keeps the old value and the old check time, so the next
                        // call asks again.
                        if (isOpen != null) {
                            prefStore.setLastRankInfo(isOpen);
                            prefStore.setRankLastCheckTime(timestamp);
                            if (slidingView != null) {
                                slidingView.toggleRank(isOpen);
                            }
                        }
                    }
                }.call(getActivity());
            } else {
                if (slidingView != null) {
                    slidingView.toggleRank(prefStore.getLastRankInfo());
                }
            }
        }
    }

    private void updateFriendNewIdsIfNeed() {
        if (AppConfig.getInstance().isGaokao()) {
            final PrefStore prefStore = getDataSource().getPrefStore();
            final long timestamp = System.currentTimeMillis();
            // The previously stored ids are read before the request and passed to the API together
            // with the check timestamp.
            final Set<Integer> prevIds = prefStore.getFriendNewIds();
            if (TimeUtils.isTimeLongEnough(prefStore.getFriendNewIdsLastCheckTime(), timestamp, 3600000)) {
                new ListFriendNewIdsAndSaveApi(prefStore, timestamp, prevIds) {
                    @Override
                    public void afterSuccess(boolean hasFriend, boolean hasNewId) {
                        // On the fresh path and on the cached path alike, the result is shown by
                        // redrawing the friend tip from stored state.
                        if (slidingView != null) {
                            renderFriendNewTip();
                        }
                    }
                }.call(getActivity());
            } else {
                if (slidingView != null) {
                    renderFriendNewTip();
                }
            }
        }
    }

    private void updateUnreadMessageCountIfNeeded() {
        if (needUpdateMsgCount) {
            needUpdateMsgCount = false;
            // The count is not drawn here. It comes back through the "update.unread.message.count"
            // broadcast that onBroadcast handles.
            MessageLogic.getInstance().updateUnreadMessageCount(mContextDelegate);
        }
    }

    private void updateOfflineDataIfNeeded() {
        final PrefStore prefStore = getDataSource().getPrefStore();
        final OfflineData lastLocalOfflineData = prefStore.getLatestOfflineData();
        final long timestamp = System.currentTimeMillis();
        // 86400000 ms is 24 hours. A device with no stored latest offline data asks at once.
        if (lastLocalOfflineData == null ||
                TimeUtils.isTimeLongEnough(prefStore.getOfflineLastCheckTime(),
                        timestamp, 86400000L)) {
            new GetOfflineDataApi(getUserLogic().getUserQuizId(), OfflineUtils.getFormulaFonts()) {
                @Override
                protected void onSuccess(OfflineData data) {
                    super.onSuccess(data);
                    // Current and previous latest data are read before setLatestOfflineData
                    // overwrites them, so the comparison uses the old latest set.
                    OfflineData currentData = prefStore.getCurrentOfflineData();
                    OfflineData oldLatest = prefStore.getLatestOfflineData();
                    prefStore.setOfflineLastCheckTime(timestamp);
                    prefStore.setLatestOfflineData(data);
                    getCommonLogic().checkNotifyOfflineLatestVersionChanged(data);
                    renderProfileNewTip();
                    // The "has new" dialog shows only while the app is in the foreground, only for
                    // a user who already has current offline data, and only when the task sets
                    // differ from the previous latest.
                    if (UniRuntime.getInstance().isCurrentlyForeground()) {
                        if (currentData != null && OfflineUtils.hasDiffOfflineTasks(oldLatest, data)) {
                            mContextDelegate.showDialog(OfflineHasNewDialog.class);
                        }
                    }
                }
            }.call(null);
        }
    }

    private void showOfflineOnlineTipIfNeeded() {
        // Shown once, after at least two committed exercises; the flag is set right after showing.
        if (!getCommonLogic().isOfflineAvailableTipShowed() &&
                getDataSource().getPrefStore().getCommitExerciseCount() > 1) {
            mContextDelegate.showDialog(OfflineAvailableDialog.class);
            getCommonLogic().setOfflineAvailableTipShowed();
        }
    }

    private void showHomeMenuTipIfNeeded() {
        // Needs at least one committed exercise. The flag is set only when showHomeMenuDialog
        // returns true, so a call before courses load leaves the tip pending.
        if (!getCommonLogic().isHomeMenuTipShowed() &&
                getDataSource().getPrefStore().getCommitExerciseCount() > 0 && showHomeMenuDialog()) {
            getCommonLogic().setHomeMenuTipShowed();
        }
    }

    /**
     * Synchronous cache path. A quiz id of 0 skips the cache. A hit fills courseConfigs, so the
     * loadCourses call that follows in onCreate returns without a background task.
     */
    private void prepareData() {
        int quizId = getUserLogic().getUserQuizId();
        if (quizId != 0) {
            CourseWithConfig[] cache = getCourseLogic().getQuizCourse(quizId);
            if (cache != null) {
                setCourses(cache);
                updateUser();
            }
        }
    }

    private void loadCourses() {
        // Configs from the cache or from saved state make the network load unnecessary.
        if (courseConfigs != null) {
            return;
        }
        L.d("course", "loadCourses");
        new AsyncTask<Void, Integer, CourseWithConfig[]>() {
            // Filled in doInBackground; onPostExecute does not read it.
            private int quizId;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(LoadingCourseDialog.class);
            }

            @Override
            protected CourseWithConfig[] doInBackground(Void... params) {
                CourseWithConfig[] courses = null;
                try {
                    quizId = getUserLogic().getUserQuizId();
                    // 多考季用户，未选择考季本地库不存在该数据，需要先获取
                    if (AppConfig.getInstance().isMultiQuiz() && quizId == 0) {
                        // 拉取用户本学习考季
                        User user = null;
                        // At most three fetches, stopping at the first non-null user. An exception
                        // from the fetch ends the loop through the catch clauses below.
                        for (int i = 0; i < 3 && user == null; i++) {
                            user = getCourseLogic().loadCourseSetUserFromServer();
                        }
                        if (user != null) {
                            // 本地存储
                            getUserLogic().saveLoginUser(user);
                            if (user.getQuiz() != null) {
                                quizId = user.getQuiz().getId();
                            }
                        }
                    }

                    // quizId can still be 0 here when the user or its quiz could not be fetched.
                    courses = getCourseLogic().loadCourse(quizId);
                } catch (final DeviceLimitedException e) {
                    UniRuntime.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mContextDelegate.showDialog(DeviceLimitedDialog.class);
                        }
                    });
                } catch (Exception e) {
                    // On other failures courses stays null; onPostExecute then only closes the
                    // dialog and the screen keeps no course list.
                    L.e(getActivity(), e);
                }
                return courses;
            }

            @Override
            protected void onPostExecute(CourseWithConfig[] courses) {
                mContextDelegate.dismissDialog(LoadingCourseDialog.class);

                if (courses != null) {
                    setCourses(courses);
                    // setCourses already reaches updateUser through onCourseChanged. This repeat
                    // call falls under the 500 ms throttle whenever that first call started a
                    // request.
                    updateUser();
                }
            }
        }.execute();
    }

    /**
     * Used by updateUser after a course or quiz change. The course list is loaded into the local
     * store for the quiz, then read back from it.
     */
    private void reloadCourseList(final int quizId) {
        L.d("course", "reloadCourseList");
        new AsyncTask<Void, Integer, CourseWithConfig[]>() {
            @Override
            protected CourseWithConfig[] doInBackground(Void... params) {
                CourseWithConfig[] courses = null;
                try {
                    long t = System.currentTimeMillis();
                    getCourseLogic().loadCourseWithQuizId(quizId);
                    courses = getCourseLogic().getQuizCourse(quizId);
                    // 保证加载对话框至少显示一段时间
                    long t1 = System.currentTimeMillis();
                    // Pads the load time up to the minimum. Example: a load of 120 ms sleeps 180
                    // ms more; a load of 400 ms does not sleep.
                    if (t1 - t < MIN_RELOAD_COURSE_DIALOG_SHOW_TIME) {
                        SystemClock.sleep(MIN_RELOAD_COURSE_DIALOG_SHOW_TIME - (t1 - t));
                    }
                } catch (Exception e) {
                    UIUtils.toast(R.string.tip_load_failed_server_error);
                }
                return courses;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mContextDelegate.showDialog(LoadingCourseDialog.class);
            }

            @Override
            protected void onPostExecute(CourseWithConfig[] courses) {
                mContextDelegate.dismissDialog(LoadingCourseDialog.class);
                if (courses != null) {
                    setCourses(courses);
                }
            }
        }.execute();
    }

    /**
     * The dialog is shown on the calling thread before the task starts, not in onPreExecute. There
     * is only one attempt to fetch the user, and a user without a quiz yields null, so the course
     * list stays unchanged.
     */
    private void reloadUserAndCourseList() {
        L.d("course", "reloadUserAndCourseList");
        mContextDelegate.showDialog(LoadingCourseDialog.class);
        new AsyncTask<Void, Integer, CourseWithConfig[]>() {
            @Override
            protected CourseWithConfig[] doInBackground(Void... params) {
                try {
                    User user = getCourseLogic().loadCourseSetUserFromServer();
                    getUserLogic().saveLoginUser(user);
                    if (user.getQuiz() != null) {
                        return getCourseLogic().loadCourse(user.getQuiz().getId());
                    }
                } catch (final DeviceLimitedException e) {
                    UniRuntime.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mContextDelegate.showDialog(DeviceLimitedDialog.class);
                        }
                    });
                } catch (Exception e) {
                    UIUtils.toast(R.string.tip_load_failed_server_error);
                }
                return null;
            }

            @Override
            protected void onPostExecute(CourseWithConfig[] courses) {
                if (courses != null) {
                    setCourses(courses);
                }
                // The dialog is closed only after setCourses has run, so the new list is in place
                // before it disappears.
                mContextDelegate.dismissDialog(LoadingCourseDialog.class);
            }
        }.execute();
        // Runs right away on the calling thread, alongside the background task, with the one-hour
        // wait skipped.
        updateRankInfoIfNeed(true);
    }

    private void initView() {
        // notification
        notiView = new NotificationView(getActivity());
        // The list headers go in this order: notification, report, quick exercise. All three are
        // added before renderKeypoints sets any adapter.
        treeView.addHeaderView(notiView);

        // 数据报告
        reportView = new HomeReportView(getActivity());
        treeView.addHeaderView(reportView);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStatistics().logHomeButtonClick("数据报告");
                // In the gaokao build, the guide screen opens until the user has acknowledged it;
                // after that the report opens directly.
                if (AppConfig.getInstance().isGaokao() && !getCommonLogic().isUserReportGuideIKnow()) {
                    ActivityUtils.toActivityWithCourseId(HomeActivity.this, UserReportGuideActivity.class, courseId);
                } else {
                    ActivityUtils.toUserReport(HomeActivity.this, courseId);
                }
            }
        });

        // 快速练习
        quickView = new HomeQuickView(getActivity());
        treeView.addHeaderView(quickView);
        quickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expired users get a toast, and no click is logged.
                if (getUserLogic().isUserExpired()) {
                    showExpiredTip();
                    return;
                }
                getStatistics().logHomeButtonClick("快速练习");
                if (AppConfig.getInstance().isGaokao() && !getCommonLogic().isQuickExerciseGuideIKnow()) {
                    ActivityUtils.toActivityWithCourseId(HomeActivity.this, QuickExerciseGuideActivity.class,
                            courseId);
                } else {
                    ActivityUtils.toQuickQuestion(HomeActivity.this, courseId);
                }
            }
        });

        // an empty footer
        UIUtils.addEmptyFooter(treeView, UIUtils.dip2pix(8));

        // TitleBar sliding menu
        titleBar.setDelegate(new TitleBar.TitleBarDelegate() {
            @Override
            public void onRightClick(CheckedTextView radioButton) {
                getStatistics().logHomeButtonClick("弹出菜单");
                showHomeMenuDialog();
            }

            @Override
            public void onLeftClick(CheckedTextView radioButton) {
                // slidingMenu is created only in setCourses, so this expects the course list to
                // have loaded.
                slidingMenu.toggle();
            }
        });
        // 已过期
        textRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStatistics().logHomeButtonClick("过期提示");
                ActivityUtils.toProduct(HomeActivity.this, true);
            }
        });

    }

    private void updateUser() {
        // Example: a request at t=1000 stores 1000; a call at t=1300 returns here; a call at
        // t=1600 continues. The timestamp moves only when a request is actually sent.
        if (System.currentTimeMillis() - lastUpdateUserTimestamp < 500) {
            return;
        }

        // A request goes out only for a nonzero course whose prefix CourseLogic knows.
        if (courseId != 0 && !TextUtils.isEmpty(getCourseLogic().id2prefix(courseId))) {
            lastUpdateUserTimestamp = System.currentTimeMillis();

            Integer userId = getUserLogic().getLoginUserId();
            if (userId == null) {
                ActivityUtils.toLogin(this);
                finish();
                return;
            }
            new GetUserApi(courseId, getUserLogic().getLoginUserId()) {
                @Override
                protected void onSuccess(User user) {
                    // The stored expiry is read before the new user is saved. When it differs from
                    // the fresh value, the keypoint rows are rebuilt from the local tree.
                    if (getUserLogic().isUserExpired() != user.isExpired()) {
                        renderKeypoints(getKeypointLogic().getSubjectKeypointTreeFromLocal(courseId));
                    }
                    // When the version is not supported, the user is not saved and none of the
                    // checks below run.
                    if (!isVersionSupported()) {
                        mContextDelegate.showDialog(NeedUpdateDialog.class);
                        return;
                    }

                    // Captured before saveLoginUser replaces the stored user, so it can be
                    // compared with the fresh quiz id.
                    int oldQuizId = getUserLogic().getUserQuizId();
                    getUserLogic().saveLoginUser(user);
                    renderViewWithUser();
                    SettingUtils.checkUserInfoCompleteness(getActivity(), user);

                    boolean needReload = false;

                    // 更新课程考点本地版本信息
                    CacheVersion cacheVersion = getCacheLogic().getLocalCacheVersion(courseId);
                    // The course-changed flag is cleared on the object and written back by
                    // saveCacheVersion below, so one change triggers one reload.
                    if (cacheVersion.isCourseChanged()) {
                        L.d(this, "need reload course ");
                        getCacheLogic().onCourseUpdate(courseId);
                        needReload = true;
                        cacheVersion.setCourseChanged(false);
                    }
                    // 考季变化，更换课程列表
                    int quizId = oldQuizId;
                    // A quiz change counts if CommonLogic flagged it or if the server's quiz id
                    // differs from the saved one. After onQuizUpdate, the id is read again from
                    // the user just saved.
                    if (getCommonLogic().isQuizChanged() ||
                            (user.getQuiz() != null && oldQuizId != user.getQuiz().getId())) {
                        needReload = true;
                        getCacheLogic().onQuizUpdate(user.getId());
                        quizId = getUserLogic().getUserQuizId();
                    }
                    // Reset on every success, so the flag is used once whether or not it caused a
                    // reload.
                    getCommonLogic().resetQuizChanged();
                    getCacheLogic().saveCacheVersion(courseId, cacheVersion);
                    if (needReload) {
                        reloadCourseList(quizId);
                    }

                    updatePromotionInfoIfNeeded();
                    // needReload forces the rank request and skips the hourly wait.
                    updateRankInfoIfNeed(needReload);
                    updateFriendNewIdsIfNeed();
                    updateUnreadMessageCountIfNeeded();
                    // Offline data and its tip are handled only when the app config enables
                    // offline mode.
                    if (AppConfig.getInstance().getConfig().isOffline()) {
                        updateOfflineDataIfNeeded();
                        showOfflineOnlineTipIfNeeded();
                    }
                    if (isDeviceLimited()) {
                        mContextDelegate.showDialog(DeviceLimitedDialog.class);
                    }
                }

                @Override
                protected void onFailed(ApiException e) {
                    L.e(this, e);
                }
            }.call(this);
        }
    }

    /**
     * The expiry state drives four views: quick-exercise header, side menu, recharge bar and
     * notification header.
     */
    private void renderViewWithUser() {
        boolean isUserExpired = getUserLogic().isUserExpired();
        quickView.render(isUserExpired);
        if (slidingView != null) {
            slidingView.renderExpired(isUserExpired);
        }
        textRecharge.setVisibility(isUserExpired ? View.VISIBLE : View.GONE);
        if (!isUserExpired) {
            notiView.render();
        } else {
            notiView.hide();
        }
    }

    /**
     * Runs its body once, the first time setCourses is called. CourseLogic decides between the
     * multi-course and single-course menu, and that choice fixes the width and which listeners are
     * set.
     */
    private void initSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            // multi course
            if (getCourseLogic().isMultiCourse()) {
                slidingView = new MultiCourseHomeSlidingView(this, slidingViewDelegate);
                final MultiCourseHomeSlidingView multiSlidingView = (MultiCourseHomeSlidingView) slidingView;
                slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_width_multi_course);
                slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        // The switch is applied only after the menu closes, and only when the
                        // picked index differs from courseIndex.
                        if (multiSlidingView.getSelected() != courseIndex) {
                            int newIndex = multiSlidingView.getSelected();
                            getStatistics().logHomeButtonClick("切换课程");
                            getStatistics().logHomeCourseClick(courseConfigs[newIndex].getName());
                            setCourseIndex(newIndex);
                        }
                    }
                });
            }
            // single course
            else {
                slidingView = new SingleCourseHomeSlidingView(this, slidingViewDelegate);
                slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_width_single_course);
                titleBar.setTitle(R.string.course_name);
            }
            slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                    // Opening the menu marks its "new" dot as seen, so renderSlidingNewView hides
                    // the dot from now on.
                    getCommonLogic().setHomeSlidingNewTipShowed();
                    renderSlidingNewView();
                    getStatistics().logHomeButtonClick("侧边栏");
                }
            });
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.setFadeDegree(0.6f);
            // SLIDING_CONTENT attaches the menu to the content area of this activity.
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            slidingMenu.setMenu(slidingView);
            PrefStore prefStore = getDataSource().getPrefStore();
            // The menu first shows the stored promotion and rank state; the update methods refresh
            // it later.
            Promotion promotion = prefStore.getLatestPromotionInfo();
            slidingView.togglePromotion(promotion);
            Boolean isRankOpen = prefStore.getLastRankInfo();
            slidingView.toggleRank(isRankOpen);
            slidingView.renderScan(AppConfig.getInstance().getConfig().isScannable());
            slidingView.renderPay(!AppConfig.getInstance().getConfig().isFree());

            // 更新过期，刷新界面
            boolean isUserExpired = getUserLogic().isUserExpired();
            slidingView.renderExpired(isUserExpired);

            showSlidingMenuIfNeeded();
        }
    }

    private void showSlidingMenuIfNeeded() {
        // Only on the very first launch. The flag is set before posting, so the menu opens once,
        // one second after it is built.
        if (!getCommonLogic().isSlidingMenuShowed()) {
            getCommonLogic().setSlidingMenuShowed();
            slidingMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingMenu.showMenu(true);
                }
            }, 1000);
        }
    }

    /**
     * The course matching courseId is selected; if none matches, the first course is used.
     * Example: ids [11, 12, 13] with courseId 12 give index 1; with courseId 99 they give index 0
     * and courseId becomes 11. initSlidingMenu runs first so slidingView exists for
     * onCourseArrayUpdated.
     */
    private void setCourses(CourseWithConfig[] courses) {
        initSlidingMenu();
        courseConfigs = new CourseConfig[courses.length];
        courseIndex = 0;
        for (int i = 0; i < courses.length; i++) {
            courseConfigs[i] = CourseConfig.buildConfig(courses[i]);
            if (courses[i].getId() == courseId) {
                courseIndex = i;
            }
        }
        courseId = courses[courseIndex].getId();
        onCourseArrayUpdated();
        showHomeMenuTipIfNeeded();
    }

    private void setCourseIndex(int newIndex) {
        // Out-of-range indexes are logged and ignored, leaving the current course.
        if (newIndex < 0 || newIndex >= courseConfigs.length) {
            L.d("course", "invalid course index");
            return;
        }
        courseIndex = newIndex;
        courseId = courseConfigs[newIndex].getId();
        // Persisted at once, so the next onCreate starts on this course.
        getDataSource().getPrefStore().saveCurrentCourseId(courseId);
        onCourseChanged();
    }

    /**
     * The title gets the course name only for multi-course; single-course titles are set once in
     * initSlidingMenu.
     */
    private void onCourseChanged() {
        L.d(this, "on course changed");
        String courseName = courseConfigs[courseIndex].getName();
        if (getCourseLogic().isMultiCourse()) {
            titleBar.setTitle(getString(R.string.home_title_course_set) + courseName);
        }
        loadData(courseId);
        updateUser();
    }

    @SuppressWarnings("unchecked")
    private void onCourseArrayUpdated() {
        // The cast to MultiCourseHomeSlidingView happens only when there is more than one course.
        // The first call sends the list, the second marks the selected index.
        if (courseConfigs.length > 1) {
            MultiCourseHomeSlidingView multiSlidingView = (MultiCourseHomeSlidingView) slidingView;
            multiSlidingView.renderCourseList(CollectionUtils.arrayToList(courseConfigs));
            multiSlidingView.renderCourseList(courseIndex);
        }
        onCourseChanged();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Each action registered here is dispatched by onBroadcast below.
        return super.createBroadcastRegistry()
                .addReceiver("update.user", this)
                .addReceiver("update.version.info", this)
                .addReceiver("DIALOG_CANCELED", this)
                .addReceiver("DIALOG_BUTTON_CLICKED", this)
                .addReceiver("update.quiz", this)
                .addReceiver("update.unread.message.count", this);
    }

    /**
     * Dialog events are matched against this activity and a dialog class, and only logged or acted
     * on for the three dialogs declared below. Unknown actions go to the superclass.
     */
    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.user")) {
            updateUser();
        } else if (intent.getAction().equals("update.version.info")) {
            // A new version means two things: the update dialog may appear, and the profile tip
            // and side-menu dot are redrawn.
            UpdateDialogFragment.showUpdateDialogIfNeed(mContextDelegate, getDataSource(), false);
            getCommonLogic().checkNotifyLatestVersionChanged(getDataSource().getPrefStore().getVersionInfo());
            renderProfileNewTip();
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent cancelIntent = new DialogCancelIntent(intent);
            if (cancelIntent.match(this, NeedUpdateDialog.class)) {
                getStatistics().logHomeDialogButtonClick("更新取消");
            } else if (cancelIntent.match(this, OfflineAvailableDialog.class)) {
                getStatistics().logHomeDialogButtonClick("离线取消");
            } else if (cancelIntent.match(this, OfflineHasNewDialog.class)) {
                getStatistics().logHomeDialogButtonClick("离线有更新取消");
            }
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent clickIntent = new DialogButtonClickIntent(intent);
            if (clickIntent.match(this, NeedUpdateDialog.class)) {
                getStatistics().logHomeDialogButtonClick("更新确定");
                UniRuntime.getInstance().updateClient();
            } else if (clickIntent.match(this, OfflineAvailableDialog.class)) {
                getStatistics().logHomeDialogButtonClick("离线去看看");
                ActivityUtils.toProfile(getActivity(), true);
            } else if (clickIntent.match(this, OfflineHasNewDialog.class)) {
                getStatistics().logHomeDialogButtonClick("离线有更新确定");
                ActivityUtils.toProfile(getActivity(), true);
            }
        } else if (intent.getAction().equals("update.quiz")) {
            L.d("course", "onBroadcast UPDATE_QUIZ");
            //重新选择之后
            getCacheLogic().onQuizUpdate(getUserLogic().getLoginUserId());
            reloadUserAndCourseList();
        } else if (intent.getAction().equals("update.unread.message.count")) {
            // The count is read from the broadcast and drawn without another server call.
            UpdateUnreadMessageCountIntent msgCountIntent = new UpdateUnreadMessageCountIntent(intent);
            int messageCount = msgCountIntent.getUnreadMessageCount();
            renderUnreadMessageCount(messageCount);
        } else {
            super.onBroadcast(intent);
        }
    }

    private void renderFriendNewTip() {
        // slidingMenu and slidingView are assigned together in initSlidingMenu, so checking the
        // menu also covers the view.
        if (slidingMenu != null) {
            slidingView.renderFriendNewTip();
            renderSlidingNewView();
        }
    }

    private void renderUnreadMessageCount(int unreadMessageCount) {
        if (slidingView != null) {
            slidingView.renderUnreadMessageCount(unreadMessageCount);
            renderSlidingNewView();
        }
    }

    private void renderProfileNewTip() {
        if (slidingView != null) {
            slidingView.renderProfileNewTip();
            renderSlidingNewView();
        }
    }

    /**
     * The dot shows only while the menu has never been opened. It also needs something new: unread
     * messages, new offline data, a new version or new friends.
     */
    private void renderSlidingNewView() {
        CommonLogic logic = CommonLogic.getInstance();
        boolean show = !logic.isHomeSlidingNewTipShowed() &&
                (MessageLogic.getInstance().getUnreadMessageCount() > 0 ||
                        logic.isOfflineHasNew() || logic.isVersionHasNew() || logic.isFriendHasNew());
        slidingNewView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showPracticeDisableTip(boolean isExpired) {
        // Expired users get the expiry toast; everyone else gets the out-of-range toast.
        if (isExpired) {
            showExpiredTip();
        } else {
            UIUtils.toast(getActivity(), R.string.tip_cant_exercise_for_outof_range);
        }
    }

    private void showExpiredTip() {
        UIUtils.toast(getActivity(), R.string.tip_cant_exercise_for_expired);
    }

    @Override
    protected BaseActivityDelegate createLifecycleDelegate() {
        return new HomeActivityDelegate(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_home;
    }

    /**
     * Its button and cancel clicks reach the activity as DIALOG_BUTTON_CLICKED and DIALOG_CANCELED
     * broadcasts.
     */
    public static class OfflineHasNewDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.offline_update_tip_dialog_title);
        }
    }

    public static class OfflineAvailableDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.offline_tip_dialog_title);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.offline_tip_dialog_ok);
        }
    }

    /**
     * Shown by the course picker and loadDataCallback, and closed in loadDataCallback.onFinish.
     */
    public static class LoadingDataDialog extends ProgressDialogFragment {

    }

    /**
     * Not cancelable, so the user cannot leave the course-loading state; it closes only from the
     * AsyncTask callbacks.
     */
    public static class LoadingCourseDialog extends ProgressDialogFragment {
        @Override
        protected boolean isCancelableByDefault() {
            return false;
        }
    }

    /**
     * Not cancelable, and shown either from the course-loading tasks or after a user refresh.
     */
    public static class DeviceLimitedDialog extends AlertDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.login_device_limited);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return null;
        }

        @Override
        protected boolean cancelable() {
            return false;
        }
    }

    /**
     * Not cancelable. The positive click reaches onBroadcast, which starts the client update; the
     * negative click calls onBackPressed on the hosting activity.
     */
    public static class NeedUpdateDialog extends AlertDialogFragment {
        @Override
        protected String getTitle() {
            return getString(R.string.need_update_dialog_title);
        }

        @Override
        protected String getMessage() {
            return getString(R.string.need_update_dialog_message);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.need_update_dialog_ok);
        }

        @Override
        protected void onNegativeClick() {
            getFbActivity().onBackPressed();
        }

        @Override
        protected boolean cancelable() {
            return false;
        }
    }
}
