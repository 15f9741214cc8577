/*
 * Home screen: a title bar, a banner and a report-and-practice header above a keypoint tree, plus
 * the mock-exam gate, reminders and dialogs. The helper classes of this package receive the
 * activity and write straight into its package-level fields. The keypoint chain fills keypoints,
 * briefExerciseInfo and treeLoaded, the jam tasks set mkdsJam and timers, and WeekReportTask sets
 * weekReport. onCreate builds the views and loads home data, onResume reloads keypoints for a
 * selected course and starts the jam and forecast tasks, and onPause sets paused and cancels them.
 * Local broadcasts drive course changes, banner resizing, course-set changes and the force-update
 * button.
 */
package com.vallenix.android.uni.activity.portal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.api.portal.HomeDataVersionApi;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.activity.portal.HomeActivity;
import com.vallenix.android.kyzz.api.ListCategoriesApi;
import com.vallenix.android.kyzz.constant.CacheConst;
import com.vallenix.android.kyzz.logic.KeypointLogic;
import com.vallenix.android.kyzz.ui.adapter.SubjectAdapter;
import com.vallenix.android.kyzz.ui.adapter.SubjectItemView;
import com.vallenix.android.kyzz.util.QuizUtils;
import com.vallenix.android.kyzz.fragment.dialog.ProgressReportDialogFragment;
import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.history.SeriesLinearView;
import com.vallenix.android.kyzz.data.Keypoint;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.uni.feature.weekreport.data.WeekReport;
import com.vallenix.android.uni.fragment.dialog.CourseSelectFragment;
import com.vallenix.android.uni.fragment.dialog.DefaultAlertDialogFragment;
import com.vallenix.android.uni.fragment.dialog.DefaultDialogFragment;
import com.vallenix.android.uni.logic.CourseManager;
import com.vallenix.android.uni.ui.home.BannerView;
import com.vallenix.android.uni.ui.home.ChoiceTitleBar;
import com.vallenix.android.uni.ui.home.ReportAndPracticeView;
import com.vallenix.android.treeview.PinnedSectionTreeViewList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActivityUtils;
import com.vallenix.android.kyzz.AppConfig;
import unnamed.AppHelper;
import unnamed.AppPrefStore;
import unnamed.AppRuntime;
import unnamed.AppStatusApi;
import unnamed.AppStatusLogic;
import unnamed.BannerApi;
import unnamed.BannerLogic;
import unnamed.BroadcastRegistry;
import unnamed.CourseSetManager;
import unnamed.RateGuideHelper;
import unnamed.ChineseNumberFormatter;
import unnamed.CommonUtils;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.ForecastLogic;
import unnamed.MkdsPrefKeys;
import unnamed.NoticeLogic;
import com.vallenix.android.kyzz.delegate.context.UniActivityDelegate;
import unnamed.Navigator;
import com.vallenix.android.business.common.exception.NotLoginException;
import unnamed.Statistics;
import unnamed.TimeUtils;
import unnamed.BaseTreeAdapter;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.logic.UserLogic;
import unnamed.UserPrefStore;
import com.vallenix.android.common.network.api.GetVersionInfoApi;

public class UniHomeActivity extends HomeActivity {

    /**
     * Used as the screen name when UserReportRequest sets custom analytics dimensions and metrics.
     */
    static final String className = UniHomeActivity.class.getName();
    @ViewId(R.id.title_bar)
    protected ChoiceTitleBar titleBar;
    @ViewId(R.id.tree_view)
    PinnedSectionTreeViewList treeView;
    @ViewId(R.id.home_mkds_gate)
    ImageView gateView;
    @ViewId(R.id.root_container)
    ViewGroup rootContainer;

    /**
     * Replaced on each tree rebuild; keypointTreeListener reads keypoints from it, so it is null
     * until the first rebuild.
     */
    SubjectAdapter keypointAdapter = null;
    WeekReport weekReport;
    /**
     * Set only by BriefExerciseRequest and never cleared here, so after the first chain the tree
     * request's own success also rebuilds the tree.
     */
    boolean treeLoaded = false;
    /**
     * Latest list from KeypointTreeRequest; BriefExerciseRequest rebuilds the tree from it at the
     * end of the chain.
     */
    List<Keypoint> keypoints;
    /**
     * Keypoint ids and exercise id of the latest exercise. It stays null until
     * BriefExerciseRequest succeeds, and until then no keypoint continues an exercise.
     */
    BriefExerciseInfo briefExerciseInfo;
    ReportAndPracticeView reportAndPracticeView;
    /**
     * Written on a background thread by the countdown task and read in its onPostExecute to show
     * the gate.
     */
    Jam mkdsJam;
    // 1 after the first enroll reminder was checked, 2 after the second one
    static int enrollRemindStage;
    /**
     * Computed by WeekReportTask; weekReportTip copies it and drives the title bar tip.
     */
    boolean needWeekReportTip = false;
    boolean weekReportTip = false;
    /**
     * Only the latest task is kept; startCountDown and onPause cancel it.
     */
    AsyncTask countDownTask;
    /**
     * Every started timer is kept so onPause can cancel all of them.
     */
    List<CountDownTimer> countDownTimers = new ArrayList<CountDownTimer>();
    /**
     * Set in onPause and cleared in onResume; tasks and requests check it before showing dialogs
     * or saving forecast reports.
     */
    boolean paused = false;
    /**
     * Each task is cancelled before a new one replaces it, so at most one of each kind started
     * here runs at a time.
     */
    private AsyncTask latestJamTask, homeDataTask, forecastReportTask;
    /**
     * Set only when the app config is not online; onPause cancels it.
     */
    private GetVersionInfoApi versionCheckTask;
    /** Set when the inner-test check finds the installed build too old. */
    boolean needForceUpdate;
    /** True between onStop and the next onStart: the update dialog is not shown then. */
    boolean homeStopped;
    private BannerView bannerView;
    /**
     * Filled by updateBannerSize and passed with bannerHeight to the banner request.
     */
    private int screenWidth;
    private int bannerHeight;

    /**
     * Reminder dialog for a jam: the title is the jam's subject and the message is its start date
     * and time. It reads the Jam parcelable that showExamRemind stores under "jam_id".
     */
    public static class MkdsExamDialog extends DefaultAlertDialogFragment {
        private Jam jam;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            jam = (Jam) getArguments().getParcelable("jam_id");
        }

        @Override
        protected final String getTitle2() {
            return jam.getSubject();
        }

        @Override
        protected final String getMessage() {
            return String.format("考试时间  %s%s",
                    TimeUtils.formatDate(jam.getStartTime()),
                    TimeUtils.formatTime(jam.getStartTime()));
        }

        @Override
        protected final CharSequence getNegativeText() {
            return null;
        }
    }

    /**
     * Mock-exam enrollment reminder showing a constant sample graph. Confirming records the jam as
     * handled and opens enrollment with a source that names the reminder stage. Each dismissal,
     * including the one that follows confirming, raises the jam's shown count and records the
     * current number of submitted exercises, and checkMkdsEnrollTip reads both.
     */
    public static class MkdsEnrollDialog extends DefaultDialogFragment {
        private int jamId;
        SeriesLinearView graph;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            jamId = getArguments().getInt("jam_id");
        }

        @Override
        public final void onConfirm() {
            // Storing the jam id makes checkMkdsEnrollTip skip this jam and any lower id from then
            // on.
            UserPrefStore.getInstance().putInt(MkdsPrefKeys.getEnrollTipJamKey(), jamId);
            // enrollRemindStage is static, so it holds the stage of the last check; at stage 0
            // only the jam is recorded.
            if (enrollRemindStage == 1) {
                Statistics.getInstance().onZhugeEvent("fb_mkds_sign_page_show_from_first_popup");
                Navigator.toMkdsEnroll(getActivity(), "from.mkds.enroll.dialog.first");
            } else if (enrollRemindStage == 2) {
                Statistics.getInstance().onZhugeEvent("fb_mkds_sign_page_show_from_second_popup");
                Navigator.toMkdsEnroll(getActivity(), "from.mkds.enroll.dialog.second");
            }
            dismiss();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            UserPrefStore prefStore = UserPrefStore.getInstance();
            prefStore.increase(MkdsPrefKeys.buildJamKey("mkds.enrollTip.delay", jamId));
            // This count is the base for the second reminder, which fires once enough exercises
            // are submitted after it.
            prefStore.putInt(MkdsPrefKeys.buildJamKey("mkds.enrollTip.exercise.num", jamId),
                    prefStore.getInt(UserPrefStore.buildUserKey("exercise.submit.num"), 0));
        }

        @Override
        public final String getTitle() {
            return getString(R.string.mkds_dialog_title);
        }

        @Override
        public final String getButtonText() {
            return getString(R.string.mkds_dialog_btn_open);
        }

        @Override
        public final View getContentView() {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_enroll_mkds, null);
            graph = (SeriesLinearView) v.findViewById(R.id.mkds_enroll_graph);
            // The graph data is constant: four x values and two five-point series, with 4 passed
            // as the last setData argument.
            int[] xValues = new int[]{0, 33, 66, 100};
            graph.setXVisible(false);
            graph.setTextVisible(false);
            graph.setScrollable(false);
            graph.setData(xValues,
                    buildSeries(new int[]{56, 57, 55, 59, 81}),
                    buildSeries(new int[]{43, 56, 65, 79, 70}),
                    4);

            graph.setSelectListener(new MkdsEnrollGraphListener(this));
            return v;
        }

        /**
         * Reads exactly the first five values, so data must hold at least five. Each point is
         * labelled with its index and with its value formatted by ChineseNumberFormatter plus a 分
         * suffix.
         */
        private static List<SeriesLinearView.SeriesEntry> buildSeries(int[] data) {
            List<SeriesLinearView.SeriesEntry> series = new ArrayList<SeriesLinearView.SeriesEntry>();
            for (int i = 0; i < 5; i++) {
                series.add(new SeriesLinearView.SeriesEntry(
                        data[i],
                        String.valueOf(i),
                        String.format("%s分", ChineseNumberFormatter.format((float) data[i], 1))));
            }
            return series;
        }
    }

    /**
     * Shown by InnerTestVersionRequest when a forced update is needed. Its button click comes back
     * as a DIALOG_BUTTON_CLICKED broadcast, which onBroadcast turns into a download page.
     */
    public static class InnerTestForceUpdate extends FbAlertDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.need_update_inner_test_dialog_message);
        }

        @Override
        protected final CharSequence getPositiveText() {
            return getString(R.string.goon);
        }
    }

    /**
     * Offers the newest forecast report found by ForecastReportTask, whose jam id, course id and
     * subject arrive as arguments; the positive button opens that report.
     */
    public static class ForecastReportDialog extends DefaultAlertDialogFragment {
        private int jamId, courseId;
        private String reportTitle;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            jamId = getArguments().getInt("jam_id");
            courseId = getArguments().getInt("course_id");
            reportTitle = getArguments().getString("key_forecast_title");
        }

        @Override
        protected final String getMessage() {
            return reportTitle + "\n" + getString(R.string.forecast_report_came_out);
        }

        @Override
        protected final CharSequence getPositiveText() {
            return getString(R.string.forecast_check_now);
        }

        @Override
        protected final CharSequence getNegativeText() {
            return getString(R.string.forecast_check_later);
        }

        @Override
        protected final void onPositiveClick() {
            super.onPositiveClick();
            Statistics.getInstance().logEvent("test_point_report_popup", "open", "");
            Navigator.toForecastReport(getActivity(), courseId, jamId);
        }
    }

    /**
     * Builds the title bar and the home header views and starts the first loads. The banner header
     * is added before the report-and-practice header, which sets their order above the tree.
     * updateBannerSize runs before loadData, so the banner request receives the computed sizes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!hasCourseSelected()) {
            updateTitleBar();
            titleBar.disableChoice();
        } else {
            titleBar.enableChoice();
        }

        // The course-set switch button shows only when the app is not limited to one course set.
        if (!AppConfig.isSingleCourseSet()) {
            CheckedTextView lefttext = titleBar.getLeftTextView();
            lefttext.setVisibility(View.VISIBLE);
            lefttext.setBackgroundResource(R.drawable.selector_btn_change_course_set);
        }

        CheckedTextView righttext = titleBar.getRightTextView();
        righttext.setVisibility(View.VISIBLE);
        righttext.setText(getString(R.string.home_title_right_text));
        titleBar.setRightTextSize(16);

        BannerClickListener bannerListener = new BannerClickListener(this);
        bannerView = new BannerView(this, bannerListener);
        treeView.addHeaderView(bannerView);

        reportAndPracticeView = new ReportAndPracticeView(this);
        ReportPracticeClickListener btnListener = new ReportPracticeClickListener(this);
        reportAndPracticeView.setOnClickListener(btnListener);
        treeView.addHeaderView(reportAndPracticeView);
        UIUtils.addFooterSpace(treeView, UIUtils.dp2px(8));
        titleBar.setDelegate(new HomeTitleBarDelegate(this));
        updateBannerSize();
        AppHelper.onHomeCreate((Context) this);
        AppStatusLogic statusLogic = AppStatusLogic.getInstance();
        new AppStatusApi(statusLogic).call((FbActivity) null);

        // Analytics user properties are sent only for a logged-in user.
        if (UserLogic.getInstance().isUserLogin()) {
            JSONObject zhugeObject = new JSONObject();
            Statistics.getInstance().putUserProperties(zhugeObject);
            Statistics.getInstance().identifyUser(zhugeObject);
        }
        loadData();
    }

    private boolean hasCourseSelected() {
        return getCurrentCourseConfig() != null;
    }

    /** A changed user reloads the keypoints, the report and the latest exercise of the course. */
    @Override
    protected void renderViewWithUser() {
        int courseId = getCurrentCourseId();
        // A course id of 0 loads nothing.
        if (courseId != 0) {
            loadKeypoints(courseId, true);
        }
    }

    /** The older uni home shows no notification bar. */
    @Override
    protected void renderNotificaiton() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so the tasks started below may show their dialogs.
        paused = false;

        int courseId = getCurrentCourseId();
        if (courseId != 0) {
            loadKeypoints(courseId, true);
        }

        AppRuntime.getInstance().setShouldRefresh(false);

        // Any running jam task is cancelled before a new one starts, so only the newest result
        // updates the gate.
        if (AppStatusLogic.getInstance().isMkdsEnabled()) {
            if (latestJamTask != null) {
                latestJamTask.cancel(true);
            }
            latestJamTask = new RunningJamsTask(this).execute();
        }

        if (AppStatusLogic.getInstance().isForecastEnabled()) {
            ForecastLogic forecastLogic = ForecastLogic.getInstance();
            // A cached forecast user version of 0 starts no forecast check.
            if (forecastLogic.getUserVersion() != 0L) {
                if (forecastReportTask != null) {
                    forecastReportTask.cancel(true);
                }
                forecastReportTask = new ForecastReportTask(this, forecastLogic).execute();
            }
        }

        RateGuideHelper.showIfNeeded(this);
        NoticeLogic.getInstance().checkNotice();

        // The course-set guide overlay appears once. The flag is set at once, so the overlay will
        // not return even if it is never tapped. The mask-on broadcast is matched by the
        // mask-remove broadcast in CourseSetGuideCloseListener.
        if (!AppConfig.isSingleCourseSet() && !AppPrefStore.getInstance().isGuideShown("guide.change.course.set")) {
            final LayoutInflater mInflater = LayoutInflater.from(this);
            final View flashWordsView = mInflater.inflate(R.layout.activity_change_course_set_guide, null);
            rootContainer.addView(flashWordsView);
            mContextDelegate.sendLocalBroadcast("home.tab.mask.on");
            flashWordsView.setOnClickListener(new CourseSetGuideCloseListener(this, flashWordsView));
            AppPrefStore.getInstance().setGuideShown("guide.change.course.set");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        homeStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        homeStopped = true;
    }

    /**
     * Marks the screen paused first, so tasks that finish afterwards skip their dialogs, then
     * cancels the jam task, the countdown task and every timer. The tree scroll position is saved
     * under the key that updateKeypointTree restores from.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (latestJamTask != null) {
            latestJamTask.cancel(true);
        }
        if (countDownTask != null) {
            countDownTask.cancel(true);
        }
        if (countDownTimers != null && countDownTimers.size() > 0) {
            for (CountDownTimer timer : countDownTimers) {
                timer.cancel();
            }
        }
        KeypointLogic.getInstance().saveTreePosition("home_keypoint_tree_position", treeView);
        if (versionCheckTask != null) {
            versionCheckTask.cancel();
        }
        // InnerTestVersionRequest shows this dialog only while the activity is not paused, so it is removed here.
        if (mContextDelegate.isDialogShowing(InnerTestForceUpdate.class)) {
            mContextDelegate.dismissDialog(InnerTestForceUpdate.class);
        }
    }

    /**
     * A new course clears the saved scroll position, so its tree does not open at the old course's
     * offset, then reloads the keypoints.
     */
    @Override
    protected final void onCourseChanged() {
        updateTitleBar();
        KeypointLogic.getInstance().deleteTreePositionCache("home_keypoint_tree_position");
        loadKeypoints(getCurrentCourseId(), true);
    }

    /**
     * Sizes the banner to the full screen width at a constant ratio: a 1080 px wide screen gives
     * 1080 / 2.4976 = 432.4, truncated to 432 px. When called on the main thread, as from
     * onCreate, runOnUiThread runs the code at once, so the sizes are set before the banner
     * request reads them.
     */
    protected final void updateBannerSize() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getSize(point);
                screenWidth = point.x;
                bannerHeight = (int) (screenWidth / 2.4976);
                ViewGroup.LayoutParams layoutParams = bannerView.getBannerContainer().getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = bannerHeight;
                bannerView.getBannerContainer().setLayoutParams(layoutParams);
                bannerView.refresh();
            }
        });
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.portal_activity_home;
    }

    /**
     * Registers each action that onBroadcast handles; DIALOG_CANCELED has no branch there and
     * always goes on to the superclass.
     */
    @Override
    public final BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_BUTTON_CLICKED", this)
                .addReceiver("DIALOG_CANCELED", this)
                .addReceiver("home.course.selected", this)
                .addReceiver("home.course.select.cancel", this)
                .addReceiver("banner.updated", this)
                .addReceiver("course.set.selected", this);
    }

    @Override
    public final void onBroadcast(Intent intent) {
        // Only the course-selected branch sets handled. The force-update button returns early, and
        // every other action also reaches the superclass.
        boolean handled = false;
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent event = new DialogButtonClickIntent(intent);
            if (event.match(this, InnerTestForceUpdate.class)) {
                Uri uri = Uri.parse("http://www.pgyer.com/YOUR_APP_ID");
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityUtils.startActivity(this, downloadIntent, true);
                return;
            }
        } else if ("home.course.selected".equals(intent.getAction())) {
            Bundle args = intent.getBundleExtra("args");
            // A missing id defaults to -1, so the course stays unchanged, but the selection dialog
            // is still closed and the arrow reset.
            int selectedCourseId = args.getInt("selected.course.id", -1);
            if (selectedCourseId >= 0) {
                CourseManager.getInstance().setCourseId(selectedCourseId);
                onCourseChanged();
                AppRuntime runtime = AppRuntime.getInstance();
                runtime.sendAction("course.update.finish");
            }
            mContextDelegate.dismissDialog(CourseSelectFragment.class);
            titleBar.resetArrow();
            handled = true;
        } else if ("home.course.select.cancel".equals(intent.getAction())) {
            titleBar.resetArrow();
        } else if ("banner.updated".equals(intent.getAction())) {
            updateBannerSize();
        } else if ("course.set.selected".equals(intent.getAction())) {
            ((UniActivityDelegate) mContextDelegate).courseSetPanel.hide();
            // After the course-set panel is hidden, the title is refreshed, and banners and the
            // week report reload for the new set's prefix.
            updateTitleBar();
            loadHomeDataVersion();
        }

        if (!handled) {
            super.onBroadcast(intent);
        }
    }

    /**
     * With a selected course, the title shows its name. A tap on the choice area then turns the
     * arrow up and opens course selection with the current course id and a copy of the course
     * configs, or null when none are loaded. The arrow is reset by the course-selected and cancel
     * broadcasts. Without a course, the title falls back to the current course set's name.
     */
    private void updateTitleBar() {
        if (hasCourseSelected()) {
            titleBar.enableChoice();
            String curCourseName = getCurrentCourseConfig().getName();
            titleBar.setTitle(curCourseName);
            titleBar.getChoiceArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    titleBar.arrowView.setImageResource(R.drawable.arrow_up_white);
                    CourseManager manager = getCourseManager();
                    List<CourseConfig> configs = new ArrayList<CourseConfig>();
                    if (manager.courses == null) {
                        configs = null;
                    } else {
                        for (CourseConfig courseConfig : manager.getCourseConfigs()) {
                            configs.add(courseConfig);
                        }
                    }
                    mContextDelegate.showDialog(CourseSelectFragment.class,
                            CourseSelectFragment.createArgs(configs, getCourseManager().getCurrentCourseId()));
                }
            });
        } else {
            titleBar.disableChoice();
            if (getCurrentCourseConfig() != null) {
                titleBar.setTitle(getCurrentCourseConfig().getName());
            } else {
                titleBar.setTitle(CourseSetManager.getInstance().getCurrentCourseSet().getName());
            }
        }
    }

    /**
     * The version check runs only when the config is not online; the home data version loads in
     * every case.
     */
    protected final void loadData() {

        if (AppConfig.getInstance().isNotOnline()) {
            versionCheckTask = new VersionCheckRequest(this);
            versionCheckTask.call(this);
        }

        loadHomeDataVersion();
    }

    /**
     * On success, it replaces any running banner request with one sized by screenWidth and
     * bannerHeight for the current course-set prefix. It then starts the week report task only
     * when the latest-week list is non-empty. A null result does neither.
     */
    private void loadHomeDataVersion() {
        new HomeDataVersionApi() {
            @Override
            protected final void onSuccess(HomeDataVersionApi.HomeDataVersion data) {
                super.onSuccess(data);
                if (data == null) {
                    return;
                }
                BannerLogic bannerLogic = BannerLogic.getInstance();
                int bannerVersion = data.getBannerVersion();
                if (bannerLogic.bannerApi != null) {
                    bannerLogic.bannerApi.cancel();
                    bannerLogic.bannerApi = null;
                }
                bannerLogic.bannerApi = new BannerApi(bannerLogic, CourseSetManager.getInstance().getCurrentPrefix(),
                        screenWidth, bannerHeight, bannerVersion);
                bannerLogic.bannerApi.call((FbActivity) null);
                if (data.getLatestWeek() == null || data.getLatestWeek().size() == 0) {
                    return;
                }
                startWeekReportTask(data);
            }
        }.call(this);
    }

    private void startWeekReportTask(HomeDataVersionApi.HomeDataVersion version) {
        // An older week report task is cancelled so only the newest version sets the tip.
        if (homeDataTask != null) {
            homeDataTask.cancel(true);
        }
        homeDataTask = new WeekReportTask(this, version).execute();
    }

    /**
     * Nothing loads when a quiz is required but no quiz id exists, when no course config exists,
     * or when the user is not logged in. The chain runs the keypoint tree, then the user report,
     * then the brief exercise. KeypointLoadFinishCallback closes the loading dialog when the chain finishes.
     */
    private void loadKeypoints(final int courseId, final boolean updateTree) {
        boolean needLoadKeypoints = true;

        if (!QuizUtils.isQuizReady()) {
            needLoadKeypoints = false;
        }
        if (needLoadKeypoints) {
            CourseConfig config = getCurrentCourseConfig();
            if (config != null) {
                // A course config with smart exercises selects the SMART filter for the tree;
                // otherwise no filter is passed.
                final boolean hasSmartExercise = config.hasSmart();
                int userId;
                try {
                    userId = UserLogic.getInstance().getUserId();
                } catch (NotLoginException e) {
                    CommonUtils.handleException(this, e);
                    return;
                }

                WebRequest textLoader = new KeypointLoadRequest(this, new KeypointLoadFinishCallback(this));
                // BriefExerciseRequest must stay last, because it sets treeLoaded; the first
                // rebuild waits until all three results are in.
                textLoader.addApi(new KeypointTreeRequest(this, courseId,
                                hasSmartExercise ? ListCategoriesApi.Filter.SMART : null, courseId, true))
                        .addApi(new UserReportRequest(this, courseId, userId, true))
                        .addApi(new BriefExerciseRequest(this));
                textLoader.call(this);
            }
        }
    }

    /**
     * Needs a current course config, since hasQuick is read without a null check. The header shows
     * the quick-start button when the course has one; otherwise it shows the back container and a
     * left-padded, non-clickable report area. Expansion is restored under a key built from the
     * class name and course id, the same key keypointTreeListener saves to, and the scroll
     * position saved in onPause is restored last.
     */
    void updateKeypointTree(List list) {
        if (list != null && treeLoaded) {
            treeView.setAdapter(null);
            ReportAndPracticeView view = reportAndPracticeView;
            if (getCurrentCourseConfig().hasQuick()) {
                view.containerQuick.setVisibility(View.VISIBLE);
                view.containerBack.setVisibility(View.GONE);
                view.containerReport.setClickable(true);
                view.containerReport.setGravity(Gravity.CENTER);
            } else {
                view.containerQuick.setVisibility(View.GONE);
                view.containerBack.setVisibility(View.VISIBLE);
                view.containerReport.setClickable(false);
                int padding = UIUtils.dp2px(15);
                view.containerReport.setPadding(padding, 0, 0, 0);
                view.containerReport.setGravity(Gravity.CENTER_VERTICAL);
            }
            keypointAdapter = new SubjectAdapter(this, subjectItemListener);
            keypointAdapter.setExpandListener(keypointTreeListener);
            String userKey = KeypointLogic.genTreeStateCacheKey(getLocalClassName(), getCurrentCourseId());
            keypointAdapter.renderTreeViewAndRestoreTreeExpansion(list, userKey);
            treeView.setAdapter(keypointAdapter);
            KeypointLogic.getInstance().tryRestoreTreePosition("home_keypoint_tree_position", treeView);
        }
    }

    /**
     * Handles taps inside the keypoint tree rows. A practice tap logs the keypoint level (0 to 2
     * only). It then shows the out-of-range toast, continues the latest exercise when it contains
     * the keypoint, or starts a new exercise on that keypoint with its request number.
     */
    SubjectItemView.SubjectItemViewDelegate subjectItemListener = new SubjectItemView.SubjectItemViewDelegate() {

        @Override
        public final boolean showCapacity() {
            return true;
        }

        @Override
        public final void onReportProgressClick(Keypoint keypoint) {
            // Keypoints without progresses open no dialog.
            if (keypoint.getProgresses() != null) {
                mContextDelegate.showDialog(ProgressReportDialogFragment.class,
                        ProgressReportDialogFragment.newBundle(keypoint.getCount(), keypoint.getProgresses()));
            }
        }

        @Override
        public final void onMoreQuestionClick(Keypoint keypoint, boolean outOfTime) {
            UserLogic.getInstance();
            int level = keypoint.getLevel();
            if (level == 0) {
                Statistics.getInstance().logEvent("keypoint_test", "open", "first");
            } else if (level == 1) {
                Statistics.getInstance().logEvent("keypoint_test", "open", "second");
            } else if (level == 2) {
                Statistics.getInstance().logEvent("keypoint_test", "open", "third");
            }
            Statistics.getInstance().onEvent(UniHomeActivity.this, "fb_home_practise");
            if (outOfTime) {
                handleKeypointUnavailable(false);
            } else {
                if (isInLatestExercise(keypoint)) {
                    continueLatestExercise();
                } else {
                    com.vallenix.android.kyzz.util.ActivityUtils.toQuestion(
                            UniHomeActivity.this,
                            getCurrentCourseId(),
                            CreateExerciseApi.CreateExerciseApiKeypoint.newForm(keypoint.getId(), keypoint.getRequestNum()),
                            2
                    );
                }
            }
        }

        @Override
        public final void onBrowseQuestionClick(Keypoint keypoint, boolean outOfTime) {
            // Out-of-time keypoints show the same toast as practice; others open the solution view
            // for the keypoint.
            UserLogic.getInstance();
            if (outOfTime) {
                handleKeypointUnavailable(false);
            } else {
                com.vallenix.android.kyzz.util.ActivityUtils.toGiantSolution(
                        UniHomeActivity.this,
                        getCurrentCourseId(),
                        keypoint, -1
                );
            }
        }

        // Linear scan of the latest exercise's keypoint ids; with ids {12, 40}, keypoint 40 gives
        // true. With no brief info the result is false.
        public final boolean isInLatestExercise(Keypoint k) {
            if (briefExerciseInfo != null) {
                int[] kids = briefExerciseInfo.getKeypointIds();
                for (int i = 0; i < kids.length; i++) {
                    if (kids[i] == k.getId()) {
                        return true;
                    }
                }
            }
            return false;
        }

        // Only reached after isInLatestExercise returned true, so briefExerciseInfo is not null
        // here.
        public final void continueLatestExercise() {
            int courseId = CourseManager.getInstance().getCurrentCourseId();
            com.vallenix.android.kyzz.util.ActivityUtils.toQuestion(UniHomeActivity.this, courseId, briefExerciseInfo.getExerciseId());
        }
    };

    /**
     * With showLimit false, a toast says the keypoint is out of range; true shows the expired tip.
     */
    private void handleKeypointUnavailable(boolean showLimit) {
        if (showLimit) {
            showExpiredTip();
        } else {
            UIUtils.toast(this, R.string.tip_cant_exercise_for_outof_range);
        }
    }

    /**
     * When hiding, iconID is ignored.
     */
    void setGateVisible(boolean visible, int iconID) {
        if (visible) {
            gateView.setImageResource(iconID);
            gateView.setVisibility(View.VISIBLE);
        } else {
            gateView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call sets a new click listener bound to this jam.
     */
    void showExamGate(Jam jam) {
        setGateVisible(true, R.drawable.mkds_tip_enter_exam);
        gateView.setOnClickListener(new ExamGateClickListener(this, jam));
    }

    /**
     * Only jams with a positive delta get a timer, which fires once after delta milliseconds; a
     * delta of 90000 loads the jam for the gate after 90 seconds. A pending load task from an
     * earlier timer is cancelled first.
     */
    void startCountDown(JamStatusInfo jam, long jamVersion) {
        if (jam.getDeltaTime() > 0L) {
            if (countDownTask != null) {
                countDownTask.cancel(true);
            }
            CountDownTimer countDownTimer = new ExamGateCountDownTimer(this, jam.getDeltaTime(), 1000L, jam, jamVersion).start();
            countDownTimers.add(countDownTimer);
        }
    }

    /**
     * Skipped while paused; the key is then not set, so a later resume can still remind.
     */
    void showExamRemind(Jam jam) {
        if (!paused) {
            String key = String.format("%s_%s_%s",
                    "mkds.notify.home.next.date",
                    UserLogic.getInstance().getLoginUserId(),
                    jam.getId());
            // remind only once per user and jam
            if (!UserPrefStore.getInstance().getBoolean(key, false)) {
                UserPrefStore.getInstance().putBoolean(key, true);
                Bundle args = new Bundle();
                args.putParcelable("jam_id", jam);
                mContextDelegate.showDialog(MkdsExamDialog.class, args);
                Statistics.getInstance().onEvent(this, "fb_mkds_first_remind_show");
            }
        }
    }

    /**
     * Applies only to a jam id above the one last confirmed, and the per-jam shown count, raised
     * on each dismissal of the enrollment dialog, picks the stage. Stage 1 needs total submitted
     * exercises at or above the first threshold (1 without app status). Stage 2 needs the
     * exercises submitted since the first dismissal at or above the second threshold (100 without
     * app status). For example, 30 submissions at the first dismissal and 135 now give 105, enough
     * for the default 100.
     */
    void checkMkdsEnrollTip(int jamId) {
        UserPrefStore prefStore = UserPrefStore.getInstance();
        if (jamId > prefStore.getInt(MkdsPrefKeys.getEnrollTipJamKey(), 0)) {
            int jamCount = prefStore.getInt(UserPrefStore.buildUserKey("exercise.submit.num"), 0);
            int dialogShowedCount = prefStore.getInt(MkdsPrefKeys.buildJamKey("mkds.enrollTip.delay", jamId), 0);
            // at most two reminders: by total submitted exercises, then by those since the first reminder
            if (dialogShowedCount <= 1) {
                if (dialogShowedCount == 1) {
                    // The stage is set before the threshold check, and MkdsEnrollDialog.onConfirm
                    // picks its source from it.
                    enrollRemindStage = 2;
                    int newCount = jamCount - prefStore.getInt(MkdsPrefKeys.buildJamKey("mkds.enrollTip.exercise.num", jamId), 0);
                    AppStatusLogic statusLogic = AppStatusLogic.getInstance();
                    if (newCount >= (statusLogic.appStatus == null ? 100
                            : statusLogic.appStatus.getParams().getMkdsEnrollRemindSecond())) {
                        showMkdsEnrollDialog(jamId);
                        Statistics.getInstance().onEvent(this, "fb_mkds_sign_pop_second_show");
                    }
                } else {
                    enrollRemindStage = 1;
                    AppStatusLogic statusLogic = AppStatusLogic.getInstance();
                    if (jamCount >= (statusLogic.appStatus != null
                            ? statusLogic.appStatus.getParams().getMkdsEnrollRemindFirst() : 1)) {
                        showMkdsEnrollDialog(jamId);
                        Statistics.getInstance().onEvent(this, "fb_mkds_sign_pop_first_show");
                    }
                }
            }
        }
    }

    /**
     * While paused, no dialog is shown and so no count changes, which lets the check repeat on the
     * next resume.
     */
    private void showMkdsEnrollDialog(int jamId) {
        if (!paused) {
            Bundle args = new Bundle();
            args.putInt("jam_id", jamId);
            mContextDelegate.showDialog(MkdsEnrollDialog.class, args);
        }
    }

    /**
     * After every collapse or expand, saves the whole tree expansion under the same key
     * updateKeypointTree restores and logs the node's id and name. Nodes of level 0 and 1 also get
     * a fold or unfold event.
     */
    BaseTreeAdapter.TreeNodeListener keypointTreeListener = new BaseTreeAdapter.TreeNodeListener() {
        @Override
        public final void onCollapse(int id) {
            Keypoint k = keypointAdapter.getKeypoint(id);
            String userKey = KeypointLogic.genTreeStateCacheKey(getLocalClassName(), getCurrentCourseId());
            KeypointLogic.getInstance().saveTreeExpansion(userKey, keypointAdapter);
            HashMap<String, String> dimenMap = new HashMap<String, String>();
            dimenMap.put("id", id + "");
            dimenMap.put("name", k.getName());
            Statistics.getInstance().onEventWithParams(getBaseContext(), "fb_home_keypoint_collapse", dimenMap);
            if (k.getLevel() == 0) {
                Statistics.getInstance().logEvent("keypoint_test", "fold", "first");
            } else if (k.getLevel() == 1) {
                Statistics.getInstance().logEvent("keypoint_test", "fold", "second");
            }
        }

        @Override
        public final void onExpand(int id) {
            Keypoint k = keypointAdapter.getKeypoint(id);
            String userKey = KeypointLogic.genTreeStateCacheKey(getLocalClassName(), getCurrentCourseId());
            KeypointLogic.getInstance().saveTreeExpansion(userKey, keypointAdapter);
            HashMap<String, String> dimenMap = new HashMap<String, String>();
            dimenMap.put("id", id + "");
            dimenMap.put("name", k.getName());
            Statistics.getInstance().onEventWithParams(getBaseContext(), "fb_home_keypoint_expand", dimenMap);
            if (k.getLevel() == 0) {
                Statistics.getInstance().logEvent("keypoint_test", "unfold", "first");
            } else if (k.getLevel() == 1) {
                Statistics.getInstance().logEvent("keypoint_test", "unfold", "second");
            }
        }
    };
}
