/*
 * Shows the list of study functions for the current course and sends each tap to the matching
 * screen. onCreate binds the ProfileItem rows, hides rows whose feature flags are off and picks
 * which rows lose their dividers. Each onResume starts three loads: the home menu (counts and
 * sprint rows), the running-exam list that drives the red dots on the mock-exam and forecast rows,
 * and the weekly-report version check that drives that row's dot. Their results go into shared
 * fields (homeMenu, runningJams, maxJamId, weekReportInfo) that onClick and openSprint read later.
 * onDestroy and the dialog-cancel broadcast stop pending work.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.bar.NavigationBar;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.kyzz.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.uni.activity.list.GiantsActivity;
import com.vallenix.android.kyzz.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.activity.papers.list.PapersActivity;
import com.vallenix.android.uni.api.portal.HomeDataVersionApi;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.api.portal.GetHomeMenuApi;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.uni.data.protal.HomeMenu;
import com.vallenix.android.uni.data.protal.SprintMenuItem;
import com.vallenix.android.uni.feature.homework.activity.HomeworkListActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanDetailActivity;
import com.vallenix.android.uni.feature.mkds.data.JamReportBrief;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.uni.feature.weekreport.data.WeekReport;
import com.vallenix.android.uni.feature.weekreport.data.WeekReportInfo;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.logic.CourseManager;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;
import com.vallenix.android.uni.ui.profile.ProfileItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.AppStatusLogic;
import unnamed.BroadcastRegistry;
import unnamed.CourseSetManager;
import unnamed.JamBriefApi;
import unnamed.JamCache;
import unnamed.Navigator;
import unnamed.Router;
import unnamed.RunningJamLogic;
import unnamed.Statistics;
import unnamed.UiUtils;
import unnamed.UniPrefStore;
import unnamed.UserPrefStore;
import unnamed.ViewHelper;
import unnamed.WeekReportLogic;

import com.vallenix.android.common.util.UIUtils;

public class FunctionListActivity extends BaseActivity implements View.OnClickListener {
    private BackAndFinishBar titleBar;

    private ProfileItem giantItem;
    private ProfileItem practiceItem;
    private ProfileItem templateItem;
    /**
     * Unlike the rows, this is not looked up in onCreate; onCreate only uses it to hide the whole
     * homework area when homework is switched off.
     */
    @ViewId(R.id.container_homework)
    ViewGroup homeworkContainer;
    ProfileItem mkdsItem;
    private ProfileItem mijuanItem;
    ProfileItem forecastItem;
    private ProfileItem homeworkItem;
    private ProfileItem historyItem;
    private ProfileItem errorListItem;
    private ProfileItem collectItem;
    private ProfileItem noteItem;

    private ProfileItem miItem;
    private ProfileItem reItem;
    private ProfileItem daGangItem;
    private ProfileItem mingItem;
    private ProfileItem pinItem;
    private ProfileItem zhuanItem;
    private ViewGroup sprintBlock;
    /**
     * Null until the home menu call succeeds; refreshMenuCounts and openSprint both treat null as
     * "not loaded yet".
     */
    HomeMenu homeMenu;

    /**
     * Parsed from the "course_config.curr" intent extra and null when that extra is absent, which
     * hides the giant row and makes openSprint return without doing anything.
     */
    private CourseConfig courseConfig;

    /**
     * Keys are sprint menu ids 10 to 15 as sent by the server; refreshMenuCounts uses them to find
     * the fixed row for each sprint entry.
     */
    private Map<Integer, ProfileItem> sprintItemMap = new HashMap<Integer, ProfileItem>();

    private GetHomeMenuApi homeMenuLoader;
    /**
     * Started by a tap on the mock-exam row and replaced on each tap; it is cancelled by onDestroy
     * or by a DIALOG_CANCELED broadcast.
     */
    private android.os.AsyncTask mkdsTask;

    /**
     * Written by runningJamTask or, if that has not finished, by mkdsTask; both background threads
     * and UI callbacks read it.
     */
    RunningStatus runningJams;
    WeekReportInfo weekReportInfo;
    WeekReport lastWeekReport;
    /**
     * Highest id among running jams with status 10 seen while this activity lives; it only grows,
     * and a tap on the mock-exam row stores it as the acknowledged id.
     */
    int maxJamId;
    /**
     * Same as maxJamId, but for the forecast list; it is stored as acknowledged when the forecast
     * row is tapped.
     */
    int maxForecastJamId;
    ProfileItem weekReportItem;
    /**
     * Set once weekReportTask finishes, whether it succeeded or not; until then a tap on the week
     * report row only shows a toast.
     */
    boolean weekReportLoaded = false;
    private AsyncTask runningJamTask;
    private AsyncTask weekReportTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics.getInstance().logEvent(this, "fb_func_pageview");
        String courseConfigJson = getIntent().getStringExtra("course_config.curr");
        // A missing extra leaves courseConfig null rather than failing, so later checks must allow
        // for null.
        courseConfig = courseConfigJson == null ? null : JsonMapper.parseJsonObject(courseConfigJson, CourseConfig.class);

        titleBar = (BackAndFinishBar) findViewById(R.id.titleBar);
        titleBar.setRightText(getString(R.string.functions_search));
        titleBar.setRightTextSize(16);
        // Keeps the standard side padding on the left and narrows the right padding to 5dp so the
        // search text fits.
        titleBar.setPadding(NavigationBar.SIDE_PADDING, titleBar.getPaddingTop(), UIUtils.dp2px(5), titleBar.getPaddingBottom());
        // The bar's right-hand finish action is used as a search button: it logs the tap and opens
        // search.
        titleBar.setDelegate(new BackAndFinishBar.FinishDelegate() {
            @Override
            public void onFinish() {
                Statistics.getInstance().logEvent(getBaseContext(),"fb_my_search");
                ActivityUtils.toSearch(FunctionListActivity.this, true);
            }
        });
        giantItem = (ProfileItem) findViewById(R.id.funcGiant);
        practiceItem = (ProfileItem) findViewById(R.id.funcPractice);
        templateItem = (ProfileItem) findViewById(R.id.funcTemplate);
        mkdsItem = (ProfileItem) findViewById(R.id.funcMkds);
        mijuanItem = (ProfileItem) findViewById(R.id.funcMijuan);
        forecastItem = (ProfileItem) findViewById(R.id.funcForecast);
        homeworkItem = (ProfileItem) findViewById(R.id.funcHomework);
        historyItem = (ProfileItem) findViewById(R.id.funcHistory);
        errorListItem = (ProfileItem) findViewById(R.id.funcErrorList);
        collectItem = (ProfileItem) findViewById(R.id.funcCollect);
        noteItem = (ProfileItem) findViewById(R.id.funcNote);
        miItem = (ProfileItem) findViewById(R.id.funcMi);
        reItem = (ProfileItem) findViewById(R.id.funcRe);
        daGangItem = (ProfileItem) findViewById(R.id.funcDaGang);
        mingItem = (ProfileItem) findViewById(R.id.funcMing);
        pinItem = (ProfileItem) findViewById(R.id.funcPin);
        zhuanItem = (ProfileItem) findViewById(R.id.funcZhuan);
        weekReportItem = (ProfileItem) findViewById(R.id.funcWeekReport);
        sprintBlock = (ViewGroup) findViewById(R.id.sprint_item_block);


        // These ids must match both the menuId values in the server's sprint list and the
        // openSprint calls in onClick.
        sprintItemMap.put(10, miItem);
        sprintItemMap.put(11, reItem);
        sprintItemMap.put(12, daGangItem);
        sprintItemMap.put(13, mingItem);
        sprintItemMap.put(14, pinItem);
        sprintItemMap.put(15, zhuanItem);

        // Sprint rows get no listener here; refreshMenuCounts attaches one only to sprints the
        // server marks open.
        giantItem.setOnClickListener(this);
        practiceItem.setOnClickListener(this);
        templateItem.setOnClickListener(this);
        mkdsItem.setOnClickListener(this);
        mijuanItem.setOnClickListener(this);
        forecastItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        errorListItem.setOnClickListener(this);
        collectItem.setOnClickListener(this);
        noteItem.setOnClickListener(this);
        homeworkItem.setOnClickListener(this);
        weekReportItem.setOnClickListener(this);

        if (courseConfig != null && courseConfig.hasGiant()) {
            giantItem.setVisibility(View.VISIBLE);
        } else {
            giantItem.setVisibility(View.GONE);
        }
        // Feature flags are read once at creation, so a flag that changes later only takes effect
        // when the activity is created again.
        boolean mkdsOpen = AppStatusLogic.getInstance().isMkdsEnabled();
        boolean forecastOpen = AppStatusLogic.getInstance().isForecastEnabled();
        boolean homeworkOpen = AppStatusLogic.getInstance().isHomeworkEnabled();
        boolean mijuanOpen = AppStatusLogic.getInstance().isMijuanEnabled();
        boolean weekReportOpen = AppStatusLogic.getInstance().isWeekReportEnabled();
        setItemVisible(mkdsItem, mkdsOpen);
        setItemVisible(mijuanItem, mijuanOpen);
        setItemVisible(forecastItem, forecastOpen);
        setItemVisible(weekReportItem, weekReportOpen);
        // With the week report row gone, the history row becomes the last in its group and so
        // drops its divider.
        if(!weekReportOpen)
            historyItem.setDividerShown(false);
        if (!homeworkOpen) {
            homeworkContainer.setVisibility(View.GONE);
        }
        // 切换固定的选项的分割线。
        ProfileItem seperatorItem = templateItem;
        // Takes the first enabled row among forecast, mijuan and mkds, in that order, and falls
        // back to template; for example, forecast off and mijuan on means mijuan loses its
        // divider.
        if (forecastOpen) {
            seperatorItem = forecastItem;
        } else if (mijuanOpen) {
            seperatorItem = mijuanItem;
        } else if (mkdsOpen) {
            seperatorItem = mkdsItem;
        }
        seperatorItem.setDividerShown(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels the previous request so that only the newest response writes homeMenu.
        if (homeMenuLoader != null) {
            homeMenuLoader.cancel();
        }
        // The course id is read at resume time, so coming back after a course change loads that
        // course's menu.
        homeMenuLoader = new GetHomeMenuApi(CourseManager.getInstance().getCourseId()) {
            @Override
            protected void onSuccess(JSONObject json) {
                super.onSuccess(json);
                // Parses the response and then refreshes at once; the refresh at the end of
                // onResume runs earlier with whatever homeMenu held before.
                homeMenu = JsonMapper.parseJsonObject(json, HomeMenu.class);
                refreshMenuCounts();
            }
        };
        homeMenuLoader.call(this);

        // A new task is created on every resume, so the dots are recomputed each time the screen
        // returns.
        runningJamTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    runningJams = RunningJamLogic.getInstance().getRunningJams(FunctionListActivity.this);
                    // A null result counts as failure, and onPostExecute then leaves both dots as
                    // they were.
                    return runningJams != null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Example: running jams with status 10 and ids 5 and 8, and a stored id of 6, give
                // maxJamId 8 > 6, so the dot shows; after a tap stores 8, it stays off until an id
                // above 8 appears.
                if (result) {
                    boolean remind = false;
                    if (runningJams.getRunning().size() != 0){
                        for (JamStatusInfo jam : runningJams.getRunning()) {
                            if (jam.getStatus() == 10) {
                                int jamId = jam.getId();
                                if (jamId > maxJamId) {
                                    maxJamId = jamId;
                                }
                            }
                        }
                    }
                    // With no running jams, remind stays false and the mock-exam dot is hidden.
                    if (runningJams.getRunning().size() != 0){
                        int remindId = UserPrefStore.getInstance().getInt("mkds.remind.max_jam_id", 0);
                        remind = maxJamId > remindId;
                    }
                    if (remind) {
                        mkdsItem.showRemind();
                    } else {
                        mkdsItem.hideRemind();
                    }

                    // The forecast dot is only updated when the forecast list is non-empty; an
                    // empty list keeps the row's current dot state.
                    if(runningJams.getForecastRunning().size() != 0){
                        for (JamStatusInfo jam : runningJams.getForecastRunning()) {
                            if (jam.getStatus() == 10) {
                                int jamId = jam.getId();
                                if (jamId > maxForecastJamId) {
                                    maxForecastJamId = jamId;
                                }
                            }
                        }
                        int remindId = UserPrefStore.getInstance().getInt("forecast.remind.max_jam_id", 0);
                        remind = maxForecastJamId > remindId;
                        if (remind){
                            forecastItem.showRemind();
                        }else{
                            forecastItem.hideRemind();
                        }
                    }
                }
            }
        };
        runningJamTask.execute();

        weekReportTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // A blocking call is fine here because doInBackground runs off the UI thread.
                    HomeDataVersionApi.HomeDataVersion version = new HomeDataVersionApi().syncCall(null);
                    weekReportInfo = new WeekReportInfo(version.getWeekReportVersion(), version.getLatestWeek());
                    // At least two entries are required in the latest week list, and only the
                    // first is used, as the start date of the report.
                    if (weekReportInfo == null || weekReportInfo.getLatestWeek() == null || weekReportInfo.getLatestWeek().size() < 2 || weekReportInfo.getWeekReportVersion() == null) {
                        return false;
                    }
                    String startDate = weekReportInfo.getLatestWeek().get(0);
                    // If this throws, lastWeekReport keeps its old value and the method still
                    // returns true, because weekReportInfo was already built.
                    lastWeekReport = WeekReportLogic.getInstance().loadWeekReport(startDate, weekReportInfo.getWeekReportVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return weekReportInfo != null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Set before the checks so that the row becomes tappable even when loading failed.
                weekReportLoaded = true;
                if (result && weekReportInfo != null) {
                    if (lastWeekReport != null) {
                        // The key joins start date and version; for example, start "A" with
                        // version "3" gives "A3". A stored key that differs means a new report, so
                        // the dot shows, the key is saved and the viewed flag is reset.
                        String latestWeekReportKey = weekReportInfo.getLatestWeek().get(0) + weekReportInfo.getWeekReportVersion();
                        // 周报版本变化时显示红点并记录新版本
                        if (!UniPrefStore.getInstance().getWeekReportKey().equals(latestWeekReportKey) && lastWeekReport != null) {
                            weekReportItem.showRemind();
                            UniPrefStore.getInstance().setWeekReportKey(weekReportInfo.getLatestWeek().get(0), weekReportInfo.getWeekReportVersion());
                            UniPrefStore.getInstance().setWeekReportViewed(false);
                            return;
                        }
                        // Same report as last time, but not opened yet: the dot stays visible.
                        if (!UniPrefStore.getInstance().isWeekReportViewed()) {
                            weekReportItem.showRemind();
                            return;
                        }
                    }
                    // Reached when no report was loaded, or when the current report was already
                    // viewed.
                    weekReportItem.hideRemind();
                }
            }
        };

        weekReportTask.execute();

        refreshMenuCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AsyncTask.cancel keeps onPostExecute from running afterwards, so these callbacks do not
        // touch the views of a destroyed activity.
        if (runningJamTask!= null){
            runningJamTask.cancel(true);
        }
        if (mkdsTask != null) {
            mkdsTask.cancel(true);
        }
        if (weekReportTask != null){
            weekReportTask.cancel(true);
            weekReportLoaded = true;
        }
        // Stops a menu response from arriving after destruction.
        if (homeMenuLoader != null) {
            homeMenuLoader.cancel();
        }
    }

    @Override
    public final BroadcastRegistry createBroadcastRegistry() {
        // Subscribes to DIALOG_CANCELED so that dismissing the loading dialog can stop mkdsTask.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this);
    }

    @Override
    public final void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // A cancelled mkdsTask skips onPostExecute, so no navigation happens after the user backs
        // out of the loading dialog.
        if ("DIALOG_CANCELED".equals(intent.getAction())) {
            if (mkdsTask != null) {
                mkdsTask.cancel(true);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_function_list;
    }

    /**
     * Runs from onResume, possibly with a stale or null homeMenu, and again when the menu call
     * succeeds. With null it clears the four counts but leaves the sprint block as it was.
     */
    final void refreshMenuCounts() {
        if (homeMenu == null) {
            historyItem.setDesc("");
            errorListItem.setDesc("");
            collectItem.setDesc("");
            noteItem.setDesc("");
        } else {
            historyItem.setDesc(String.valueOf(homeMenu.getExerciseCount()));
            errorListItem.setDesc(String.valueOf(homeMenu.getErrorCount()));
            collectItem.setDesc(String.valueOf(homeMenu.getCollectCount()));
            noteItem.setDesc(String.valueOf(homeMenu.getNoteCount()));
            if (homeMenu.getSprints() != null && homeMenu.getSprints().length != 0) {
                Statistics.getInstance().logEvent(getBaseContext(), "fb_func_sprint_show");
                boolean show = false;
                ProfileItem currItem = null;
                // Sprints are handled in server order: closed ones are faded to half alpha,
                // renamed to a placeholder, given a click handler that does nothing and hidden;
                // open ones get this activity as listener, their server name and visibility.
                // currItem ends as the last open row.
                for (int i = 0; i < homeMenu.getSprints().length; i++) {

                    SprintMenuItem menu = homeMenu.getSprints()[i];
                    // The row comes from sprintItemMap by the server's menu id.
                    ProfileItem item = sprintItemMap.get(menu.getMenuId());

                    // 未开放的模块隐藏
                    if (!menu.isOpen()) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        ViewHelper.setAlpha(item,0.5f);
                        item.setName("即将上线");
                        item.setVisibility(View.GONE);
                        continue;
                    }
                    show = true;

                    if (!menu.isFree()) {
                    }

                    // 正常模块，显示为正常开放模块。
                    item.setOnClickListener(this);
                    item.setName(menu.getName());
                    item.setVisibility(View.VISIBLE);

                    currItem = item;
                }
                // 最后面的没有分割线。
                if (currItem != null) {
                    currItem.setDividerShown(false);
                }

                // The block appears only if at least one sprint is open; a non-empty list that is
                // all closed still hides it.
                if (show) {
                    sprintBlock.setVisibility(View.VISIBLE);
                } else {
                    sprintBlock.setVisibility(View.GONE);
                }
            } else {
                sprintBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden rows take no space in the list.
     */
    private static void setItemVisible(View view, boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Read at tap time, so the current course is used even if it changed after onCreate.
        int courseId = CourseManager.getInstance().getCourseId();
        switch (view.getId()) {
            case R.id.funcGiant:
                Statistics.getInstance().logEvent(getBaseContext(), "func_list_giant");
                ActivityUtils.toActivityWithCourseId(this, GiantsActivity.class, courseId);
                break;
            case R.id.funcPractice:
                Statistics.getInstance().logEvent(getBaseContext(),"fb_func_paper_test");
                ActivityUtils.toActivityWithCourseId(this, PapersActivity.class, courseId);
                break;
            case R.id.funcTemplate:
                Statistics.getInstance().logEvent(getBaseContext(),"fb_func_group_test");
                // Logged-out users see the guide screen, while logged-in users go straight into a
                // new template exercise.
                if (!AccountManager.getInstance().hasLogin()) {
                    ActivityUtils.toActivityWithCourseId(this, TemplatePracticeGuideActivity.class, courseId);
                } else {
                    ActivityUtils.toQuestion(this,
                            courseId,
                            CreateExerciseApi.CreateExerciseApiTemplate.newForm(),
                            5
                    );
                }
                break;
            case R.id.funcMkds:
                Statistics.getInstance().logEvent(getBaseContext(), "fb_func_mkds");
                // The event records whether the dot was showing, so it must be logged before the
                // dot is hidden below.
                if(mkdsItem.isRemindVisible()){
                    Statistics.getInstance().logEvent("mkds_exam", "open", "with_new_mark");
                }else{
                    Statistics.getInstance().logEvent("mkds_exam", "open", "without_mark");
                }

                if (mkdsItem.isRemindVisible()) {
                    mkdsItem.hideRemind();
                    // Saves the highest running id as acknowledged, so the dot stays hidden until
                    // a jam with a higher id and status 10 appears.
                    UserPrefStore.getInstance().putInt("mkds.remind.max_jam_id", maxJamId);
                }
                // The loading dialog is dismissed in onPostExecute for every result, including the
                // -1 failure code.
                dialogManager.showDialog(BaseActivity.LoadingDataDialog.class, null);
                // A second tap cancels the first task, so only one navigation follows.
                if (mkdsTask != null) {
                    mkdsTask.cancel(true);
                }
                mkdsTask = new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        try {
                            // Reuses the list from runningJamTask if it finished; otherwise it is
                            // fetched here on the background thread.
                            if (runningJams == null) {
                                runningJams = RunningJamLogic.getInstance().getRunningJams(FunctionListActivity.this);
                            }
                            // Any cached jam history sends the user to the list (code 2) without
                            // any network call.
                            if (JamCache.getInstance().getCachedJams().size() > 0) {
                                return 2; // 有缓存
                            }

                            JamCache jamCache = JamCache.getInstance();
                            // When the user version differs from the cache, briefs are fetched
                            // from the cached version onward and saved with the label version; any
                            // returned brief also leads to the list.
                            if (runningJams.getUserVersion(false) != jamCache.getUserVersion()) {
                                JamBriefApi jamBriefApi = new JamBriefApi(jamCache.getUserVersion());
                                JamReportBrief jamReportBrief = jamBriefApi.syncCall(FunctionListActivity.this);
                                if (jamReportBrief != null && jamReportBrief.getUserVersion() > 0) {
                                    jamCache.saveBriefs(
                                            jamReportBrief.getJamBriefReports(),
                                            jamReportBrief.getUserVersion(),
                                            runningJams.getLabelVersion());
                                    if (jamReportBrief.getJamBriefReports() != null && jamReportBrief.getJamBriefReports().size() > 0) {
                                        return 2;
                                    }
                                }
                            }
                            // Checks the running jams: status 22 on any jam returns 2 at once, and
                            // statuses 10–13 or 20 mark an entry that can be joined. For example,
                            // [11, 22] gives 2, [11] gives 3 and [30] gives 1.
                            boolean hasJamCanAttend = false;
                            for (JamStatusInfo runningJam : runningJams.getRunning()) {
                                int status = runningJam.getStatus();
                                if (status == 10 || status == 11 ||
                                        status == 12 || status == 13
                                        || status == 20) {
                                    hasJamCanAttend = true;
                                }

                                if (status == 22) {
                                    return 2;
                                }
                            }

                            if (hasJamCanAttend) {
                                return 3; // 没有历史，有模考大赛入口
                            } else {
                                return 1; // 没有历史，没有模考大赛入口
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any exception ends here; onPostExecute then only dismisses the dialog
                        // and navigates nowhere.
                        return -1;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        // Code 1 opens history, 2 the list and 3 enrolment; any other value only
                        // closes the dialog.
                        switch (result) {
                            case 1:
                                Navigator.toMkdsHistory(FunctionListActivity.this, "from.function.mkds");
                                break;
                            case 2:
                                Navigator.toMkdsList(FunctionListActivity.this, "from.function.mkds");
                                break;
                            case 3:
                                Statistics.getInstance().logEvent(getBaseContext(), "fb_mkds_sign_page_show_from_mkds_table");
                                Navigator.toMkdsEnroll(FunctionListActivity.this, "from.function.mkds");
                                break;
                            default:
                                break;
                        }
                        dialogManager.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                }.execute();
                break;
            case R.id.funcMijuan:
                Statistics.getInstance().logEvent(getBaseContext(),"fb_func_mijuan");
                unnamed.ActivityUtils.startActivity(this, new Intent(this, MijuanDetailActivity.class), true);
                break;
            case R.id.funcForecast:
                Statistics.getInstance().logEvent("test_point", "open", "");
                // Same acknowledgement as the mock-exam row, but with the forecast key and
                // maxForecastJamId.
                if (forecastItem.isRemindVisible()) {
                    forecastItem.hideRemind();
                    UserPrefStore.getInstance().putInt("forecast.remind.max_jam_id", maxForecastJamId);
                }
                Navigator.toForecastList(this, "from.function.forecast");
                break;
            case R.id.funcMi:
                Statistics.getInstance().logEvent(getBaseContext(), "func_list_mijuan");
                // The numbers passed to openSprint must match the keys in sprintItemMap.
                openSprint(10);
                break;
            case R.id.funcRe:
                Statistics.getInstance().logEvent(getBaseContext(), "func_list_redian");
                openSprint(11);
                break;
            case R.id.funcDaGang:
                Statistics.getInstance().logEvent(getBaseContext(), "func_list_dagang");
                openSprint(12);
                break;
            case R.id.funcMing:
                Statistics.getInstance().logEvent(getBaseContext(), "func_list_mingshi");
                openSprint(13);
                break;
            case R.id.funcPin:
                Statistics.getInstance().logEvent(getBaseContext(), "func_list_pin");
                openSprint(14);
                break;
            case R.id.funcZhuan:
                Statistics.getInstance().logEvent(getBaseContext(), "func_list_zhuan");
                openSprint(15);
                break;
            case R.id.funcErrorList:
                Statistics.getInstance().logEvent(getBaseContext(), "fb_func_wrong_topic");
                openHistory(HistoryDetailActivity.ExerciseType.Error);
                break;
            case R.id.funcCollect:
                Statistics.getInstance().logEvent(getBaseContext(), "fb_func_collect_topic");
                openHistory(HistoryDetailActivity.ExerciseType.Collect);
                break;
            case R.id.funcNote:
                Statistics.getInstance().logEvent(getBaseContext(), "fb_func_topic_note");
                openHistory(HistoryDetailActivity.ExerciseType.Note);
                break;
            case R.id.funcHistory:
                Statistics.getInstance().logEvent(getBaseContext(), "fb_func_pratice_history");
                // Opened by route path built from the current course set prefix, not by course id.
                Router.getInstance().open(this, String.format("/%s/exercise/history", CourseSetManager.getInstance().getCurrentPrefix()));
                break;
            case R.id.funcWeekReport:
            {
                // A tap before weekReportTask finishes only shows a toast and leaves the dot and
                // viewed flag unchanged.
                if (!weekReportLoaded) {
                    UIUtils.toast(this, R.string.week_report_history_loading);
                    break;
                }

                //点击红点
                if(weekReportItem.isRemindVisible()){
                    Statistics.getInstance().logEvent("weekly_report", "open", "with_new_mark");
                }else{
                    Statistics.getInstance().logEvent("weekly_report", "open", "without_mark");
                }
                //点击了之后红点消失并且以后若本周周报依旧没有变化就不显示红点
                weekReportItem.hideRemind();
                // Once marked viewed, onPostExecute keeps the dot hidden until the stored key
                // differs from a newly loaded one.
                UniPrefStore.getInstance().setWeekReportViewed(true);

                // The week report screen of the course set loads the reports itself.
                Router.getInstance().open(this, String.format("/%s/weekly/report",
                        CourseSetManager.getInstance().getCurrentPrefix()));
                break;
            }
            case R.id.funcHomework:
                Statistics.getInstance().logEvent(getBaseContext(), "fb_func_list_homework");
                unnamed.ActivityUtils.startActivity(this, new Intent(this, HomeworkListActivity.class), true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the history detail screen for the given question type, using the course id read at
     * call time.
     */
    private void openHistory(HistoryDetailActivity.ExerciseType questionType) {
        ActivityUtils.toHistoryDetail(this,
                CourseManager.getInstance().getCourseId(),
                questionType);
    }

    /**
     * Does nothing until both the menu and the course config are present. It opens every sprint
     * whose menu id matches: paper types go to the sprint paper list, and keypoint types either go
     * to an entry page or start an exercise. Sprints of neither type are ignored.
     */
    private void openSprint(int menuId) {
        if (homeMenu == null || courseConfig == null) {
            return;
        }
        SprintMenuItem[] sprints = homeMenu.getSprints();
        for (SprintMenuItem sprint : sprints) {
            if (menuId == sprint.getMenuId()) {
                if (sprint.isPaperType()) {
                    ActivityUtils.toSprintPapers(this, courseConfig.getId(), sprint.getType(), sprint);
                } else if (sprint.isKeypointType()) {
                    //简单判断是否为热点常识
                    if ("热点常识".equals(sprint.getName()) && !UserLogic.getInstance().isUserPaied()) {
                        // 去入口页
                        ActivityUtils.toSprintKeypoints(this, courseConfig.getId(),
                                sprint.getType(),
                                sprint);
                    } else {
                        //点击专项练习
                        ActivityUtils.toQuestion(this, courseConfig.getId(),
                                CreateExerciseApi.CreateExerciseApiSprint.newForm(sprint.getType(), sprint.getId()));
                    }
                }

            }
        }

    }

    /**
     * Alert dialog with no title whose message is the "name" argument followed by a fixed suffix,
     * so it must be shown with arguments that contain "name".
     */
    public static final class SprintNotPaidDialog extends AlertDialogFragment {

        @Override
        protected final String getMessage() {
            Bundle bundle = getArguments();
            String name = bundle.getString("name");
            return name + "为付费模块，请续费后使用~";
        }

        @Override
        protected final String getTitle() {
            return null;
        }
    }

}
