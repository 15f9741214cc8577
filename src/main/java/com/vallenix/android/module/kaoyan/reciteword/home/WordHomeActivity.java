/*
 * Runs the word-reciting home screen for one course. On each resume it shows a progress dialog and
 * zips five API calls into one HomeData on an IO thread. On the main thread the result leads to
 * one of three places: plan editing when there is no recite status, WordFinishActivity when the
 * book is finished and the challenge passed, or bindHomeData. Binding fills the cover, the
 * progress bar, the texts and the study and test areas, sets click handlers that route to other
 * screens, and fills the easy-learn list. Scrolling fades in a white top bar and switches the
 * status bar and title bar between light and dark styles.
 */
package com.vallenix.android.module.kaoyan.reciteword.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.data.HintConfigData;
import com.vallenix.android.module.kaoyan.reciteword.data.SignInfo;
import com.vallenix.android.module.kaoyan.reciteword.data.UserReciteStatus;
import com.vallenix.android.module.kaoyan.reciteword.home.easylearn.EasyLearnData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ImageOptions;
import unnamed.ViewBinder;
import unnamed.AccountManager;
import unnamed.UserSession;
import unnamed.EventTracker;
import unnamed.EasyLearnAdapter;
import unnamed.BookStatusHelper;
import unnamed.QuitHintDialogs;
import unnamed.ReciteWordRouter;
import unnamed.DurationFormatter;
import unnamed.WindowUtils;
import unnamed.ValueConsumer;
import io.reactivex.Observable;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ImageLoader;

public class WordHomeActivity extends BaseActivity {

    @PathVariable
    private String tiCourse;

    private ViewBinder viewBinder;
    /**
     * Created once in initViews. Each bindHomeData only replaces its data, so it must exist before
     * the first load result arrives.
     */
    private EasyLearnAdapter easyLearnAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so onCreate still goes on to build the views after an
        // anonymous user is sent to login.
        redirectIfNeeded();
        viewBinder = new ViewBinder(findViewById(android.R.id.content));
        initViews();
    }

    private void redirectIfNeeded() {
        if (UserSession.getInstance().isAnonymous()) {
            AccountManager.toLogin(this);
            finish();
        }
    }

    private void initViews() {
        RecyclerView easyLearnView = findViewById(R.id.easy_learn_container);
        easyLearnAdapter = new EasyLearnAdapter();
        easyLearnView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        easyLearnView.setAdapter(easyLearnAdapter);

        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        TitleBar titleBar = findViewById(R.id.title_bar);
        View topBar = findViewById(R.id.top_bar);
        // Starts transparent so the top of the page shows through until scrolling begins.
        topBar.setBackgroundColor(Color.TRANSPARENT);

        // The cast picks the NestedScrollView listener type for the lambda. titleBar and topBar
        // are captured so that each scroll event restyles them.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                updateTopBar(titleBar, topBar, v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    /**
     * Runs on every scroll change; only scrollY is read.
     */
    private void updateTopBar(TitleBar titleBar, View topBar, NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int maxHeight = DensityUtils.dpToPx(40.0F);

        // At the very top (scrollY 0 or less), the white title and icons stay readable on the
        // clear bar. Any downward scroll switches to black icons and dark status text, even while
        // the bar is still almost transparent.
        if (scrollY <= 0) {
            WindowUtils.setStatusBarTextLight(getWindow());
            titleBar.setTitleColor(R.color.fb_white);
            titleBar.setRightTextColor(R.color.fb_white);
            titleBar.setRightImageRes(R.drawable.kaoyan_reciteword_home_change_plan);
            titleBar.setBackImageRes(R.drawable.title_bar_back_white);
        }else {
            WindowUtils.setStatusBarTextDark(getWindow());
            titleBar.setTitleColor(R.color.fb_black);
            titleBar.setRightTextColor(R.color.fb_black);
            titleBar.setRightImageRes(R.drawable.kaoyan_reciteword_home_change_plan_black);
            titleBar.setBackImageRes(R.drawable.title_bar_back);
        }

        // The white background fades in over the first 40dp of scrolling
        int alpha = Math.min(255, Math.max(scrollY - 0, 0) * 255 / (maxHeight - 0));
        // Alpha example: if 40dp is 120px, scrollY 60 gives 60*255/120 = 127, about half opaque.
        // Any scrollY of 120 or more is capped at 255, and negative overscroll is clamped to 0.
        int color = Color.argb(alpha, 255, 255, 255);
        // Both bars get the same color so they read as one strip.
        topBar.setBackgroundColor(color);
        titleBar.setBackgroundColor(color);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarTextLight(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from plan editing, tests or study screens shows
        // fresh progress.
        loadData();
    }

    /**
     * Called only from the success path of loadData, after the no-status case and the
     * finished-and-passed case have been routed away.
     */
    private void bindHomeData(HomeData homeData) {
        UserReciteStatus userReciteStatus = homeData.getUserReciteStatus();
        // Example: 150 learned of 600 gives 25.0, so the bar gets 25 and the text shows 25.0%. A
        // value such as 33.3 is cut to 33 on the bar but shows as 33.3 in the text.
        double progress = userReciteStatus.getLearnedWordCnt() * 1.0 / userReciteStatus.getWordBookCnt() * 100.0;
        boolean isBookFinished = userReciteStatus.getWordbookStatus() == 1;
        // A finished book counts as studying, so the finished layout is the studying layout plus
        // the big test button.
        boolean isStudying = isBookFinished || userReciteStatus.getCurrentDayStatus() == 2;
        // Passed to both test buttons; in startStudy it decides between the report and the
        // challenge.
        boolean isWordTesting = userReciteStatus.getChallengeStatus() == 1;

        ImageView imageView = (ImageView) viewBinder.getView(R.id.book_cover);
        (ImageLoader.with(imageView)
                .load(userReciteStatus.getIcon())
                .centerCrop())
                .apply(new ImageOptions().transform(new RoundedCorners(DensityUtils.dpToPx(5.0F))))
                .into(imageView);

        SeekBar progressBar = (SeekBar) viewBinder.getView(R.id.progress_bar);
        progressBar.setEnabled(false);
        progressBar.setMax(100);
        progressBar.setProgress((int) progress);

        // Both test buttons share this consumer. It captures this bind's status, so taps use the
        // data from the latest load.
        ValueConsumer<Boolean> onTestClickConsumer = confirm -> startStudy(userReciteStatus, confirm);

        ((TitleBar) findViewById(R.id.title_bar))
                .setClickListener(
                        new TitleBar.ClickListener() {
                            @Override
                            public void onRightClick() {
                                // The title bar listener is replaced on every bind, so the plan
                                // editor always gets the current book's id, titles, icon and word
                                // counts.
                                ReciteWordRouter.openPlanEditDetailed(
                                        getSelf(),
                                        tiCourse,
                                        userReciteStatus.getWordbookId(),
                                        userReciteStatus.getTitle(),
                                        userReciteStatus.getSubTitle(),
                                        userReciteStatus.getIcon(),
                                        userReciteStatus.getWordBookCnt(),
                                        userReciteStatus.getLearnedWordCnt(),
                                        false,
                                        2021);
                                EventTracker.logEvent(70010105L, new Object[0]);
                            }
                        }
                );

        // home_title and study_btn show only before studying; word_bottom_container shows only
        // while studying or once finished. The big test button shows only for a finished book, and
        // the small test button and recite_other_part show otherwise.
        viewBinder.setText(R.id.book_name, userReciteStatus.getTitle() )
                .setText(R.id.book_desc, userReciteStatus.getSubTitle())
                .setText(R.id.check_in_days, String.format(Locale.getDefault(), "你已坚持背单词 %d 天，加油！", userReciteStatus.getSinCnt()))
                .setText(R.id.progress_text, String.format(Locale.getDefault(), "已完成%.1f%%", progress))
                .setText(R.id.progress_num, String.format(Locale.getDefault(), "%d/%d词", userReciteStatus.getLearnedWordCnt(), userReciteStatus.getWordBookCnt()))
                .setVisible(R.id.book_switcher, true)
                .setVisible(R.id.progress_container, true)
                .setVisible(R.id.home_title, !isStudying)
                .setVisible(R.id.study_btn, !isStudying)

                .setVisible(R.id.word_bottom_container, isStudying)
                .setVisible(R.id.word_test_btn_big, isBookFinished)
                .setVisible(R.id.word_test_btn_small, !isBookFinished)
                .setVisible(R.id.recite_other_part, !isBookFinished)

                .setOnClickListener(R.id.book_switcher, this::onWordListClick)
                .setOnClickListener(R.id.word_test_btn_big, v -> onBigTestClick(onTestClickConsumer, isWordTesting, v))
                .setOnClickListener(R.id.word_test_btn_small, v -> onSmallTestClick(onTestClickConsumer, isWordTesting, v))
                .setOnClickListener(R.id.recite_other_part, v -> onReciteOtherClick(userReciteStatus, v))
                .setOnClickListener(R.id.to_word_list, v -> onToWordListClick(userReciteStatus, isStudying, v))
                .setOnClickListener(R.id.study_btn, v -> onStudyClick(userReciteStatus, v));

        // LinkedHashMap keeps insertion order, so the three entries reach populateBookStatus in
        // the order they are put.
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
        // While studying, the map holds totals: time, all words learned and today's words.
        // Otherwise it holds the remaining days and the review and new-word progress as learned /
        // total, for example "12 / 40".
        if (isStudying) {
            dataMap.put("学习时长", DurationFormatter.formatDuration(userReciteStatus.getStudyTime()));
            dataMap.put("累计学习", String.format(Locale.getDefault(), "%d词", userReciteStatus.getLearnedWordCnt()));
            dataMap.put("今日学习", String.format(Locale.getDefault(), "%d词", userReciteStatus.getTodayLearnedWordCnt()));
            EventTracker.logEvent(70010108L, new Object[0]);
        } else {
            dataMap.put("剩余天数", String.valueOf(userReciteStatus.getSurplusDays()));
            dataMap.put("复习单词", String.format(Locale.getDefault(), "%d / %d", userReciteStatus.getWordsReviewWordLearnedCnt(), userReciteStatus.getWordsReviewWordCnt()));
            dataMap.put("新学单词", String.format(Locale.getDefault(), "%d / %d", userReciteStatus.getWordsNewWordLearnedCnt(), userReciteStatus.getWordsNewWordCnt()));
        }
        BookStatusHelper.populateBookStatus((ViewGroup) findViewById(R.id.home_status), dataMap);

        // Each easy-learn entry gets its background and click handler before the adapter receives
        // the data.
        homeData.getEasyLearnData().getTest()
                .setEntryBg(R.drawable.kaoyan_reciteword_home_easy_learn_test)
                .setClickConsumer(this::onEasyTestClick);
        homeData.getEasyLearnData().getPk()
                .setEntryBg(R.drawable.kaoyan_reciteword_home_easy_learn_pk)
                .setClickConsumer(this::onPkClick);
        homeData.getEasyLearnData().getCollect()
                .setEntryBg(R.drawable.kaoyan_reciteword_home_easy_learn_word)
                .setClickConsumer(this::onCollectEntryClick);
        easyLearnAdapter.setData(homeData.getEasyLearnData());

        EventTracker.logEvent(70010104L, new Object[0]);
    }

    /**
     * The flag comes from challengeStatus == 1: true opens the report and false opens the
     * challenge. Both calls pass currentStage - 1, so a current stage of 3 targets stage 2.
     */
    private void startStudy(UserReciteStatus userReciteStatus, Boolean isReportTime) {
        if (isReportTime) {
            ReciteWordRouter.openReport(
                    getSelf(),
                    tiCourse,
                    userReciteStatus.getWordbookId(),
                    userReciteStatus.getCurrentStage() - 1);
        }else {
            ReciteWordRouter.openChallenge(
                    getSelf(),
                    tiCourse,
                    userReciteStatus.getWordbookId(),
                    userReciteStatus.getCurrentStage() - 1);
        }
        EventTracker.logEvent(70010109L, new Object[0]);
    }

    private void onWordListClick(View v) {
        ReciteWordRouter.openBookList(getSelf(),
                tiCourse,
                false,
                false,
                2020);
        EventTracker.logEvent(70010106L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same body as onSmallTestClick; there is one method for each of the two test buttons, shown
     * in the finished and unfinished states.
     */
    private static void onBigTestClick(ValueConsumer<Boolean> onTestClickConsumer, boolean isReportTime, View v) {
        onTestClickConsumer.accept(isReportTime);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onSmallTestClick(ValueConsumer<Boolean> onTestClickConsumer, boolean isReportTime, View v) {
        onTestClickConsumer.accept(isReportTime);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Goes to the same place as onStudyClick but logs its own event.
     */
    private void onReciteOtherClick(UserReciteStatus userReciteStatus, View v) {
        ReciteWordRouter.openStudyDetail(
                this,
                tiCourse,
                userReciteStatus.getWordbookId(),
                userReciteStatus.getCurrentStage());
        EventTracker.logEvent(70010110L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * isStudying is passed on, so the word list gets the same studying state the home screen used.
     */
    private void onToWordListClick(UserReciteStatus userReciteStatus, boolean isStudying, View v) {
        ReciteWordRouter.openWordList(
                getSelf(),
                tiCourse,
                userReciteStatus.getWordbookId(),
                isStudying,
                userReciteStatus.getCurrentStage());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onStudyClick(UserReciteStatus userReciteStatus, View v) {
        ReciteWordRouter.openStudyDetail(
                this,
                tiCourse,
                userReciteStatus.getWordbookId(),
                userReciteStatus.getCurrentStage());
        EventTracker.logEvent(70010107L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEasyTestClick(Void v) {
        ReciteWordRouter.openTestHome(this, tiCourse);
        EventTracker.logEvent(70010131L, new Object[0]);
    }

    private void onPkClick(Void v) {
        ReciteWordRouter.openQuestHome(this, tiCourse);
        EventTracker.logEvent(70010132L, new Object[0]);
    }

    private void onCollectEntryClick(Void v) {
        ReciteWordRouter.openTodayWordList(this, tiCourse);
        EventTracker.logEvent(70010133L, new Object[0]);
    }

    /**
     * Shows the progress dialog, then zips five requests built for tiCourse. zip emits once all
     * five have emitted, and combineHomeData merges the results. Work subscribes on IO and the
     * observer runs on the main thread, so views are touched only there.
     */
    private void loadData() {
        getDialogManager().show(this, null);
        Observable.zip(
                KaoyanReciteWordApis.createApi(tiCourse).home(),
                KaoyanReciteWordApis.createApi(tiCourse).currentWeekRecord(),
                KaoyanReciteWordApis.createApi(tiCourse).signInfo(),
                KaoyanReciteWordApis.createApi(tiCourse).popSwitch(),
                KaoyanReciteWordApis.createApi(tiCourse).easyLearnData(),
                WordHomeActivity::combineHomeData)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(
                        new ApiObserver<HomeData>(this) {
                            @Override
                            public void onData(HomeData data) {
                                // Dismissed first, so every branch below leaves the dialog closed.
                                getDialogManager().dismiss();
                                if (CollectionUtils.isEmpty(data)) {
                                    ToastUtils.showShort("数据异常");
                                    getDialogManager().dismiss();
                                    finish();
                                }

                                // The quit-hint config is saved whenever it is present, before any
                                // routing, even if this screen then finishes.
                                if (data.getHintConfigData() != null) {
                                    QuitHintDialogs.saveQuitHintConfig(data.getHintConfigData());
                                }
                                // No recite status means there is no plan yet: plan editing opens
                                // and this screen closes.
                                if (CollectionUtils.isEmpty(data.getUserReciteStatus())) {
                                    ReciteWordRouter.openPlanEdit(getSelf(), tiCourse, 2021);
                                    finish();
                                }else if (data.getUserReciteStatus().getWordbookStatus() == 1 && data.getUserReciteStatus().getChallengeStatus() == 1) {
                                    // Book finished and challenge passed: show the finish page instead
                                    UserReciteStatus userReciteStatus = data.getUserReciteStatus();
                                    ReciteWordRouter.openFinishPage(
                                            getSelf(),
                                            tiCourse,
                                            userReciteStatus.getIcon(),
                                            userReciteStatus.getTitle(),
                                            userReciteStatus.getWordbookId(),
                                            userReciteStatus.getWordBookCnt(),
                                            userReciteStatus.getSinCnt(),
                                            userReciteStatus.getChallengeCnt());
                                    finish();
                                }else {
                                    bindHomeData(data);
                                }
                            }

                            @Override
                            public void onApiException(ApiException e) {
                                // After the base handling, the dialog is closed and the screen
                                // finishes, since there is nothing to bind.
                                super.onApiException(e);
                                getDialogManager().dismiss();
                                finish();
                            }
                        }
                );
    }

    /**
     * Unwraps the data of each response into HomeData; the week-record response is raw, so its
     * data is cast to a raw List. No field is checked here, so a null data value is passed on to
     * onData.
     */
    private static HomeData combineHomeData(
            BaseRsp<UserReciteStatus> reciteStatusRsp,
            BaseRsp dayRecordsRsp,
            BaseRsp<SignInfo> signInfoRsp,
            BaseRsp<HintConfigData> hintConfigDataRsp,
            BaseRsp<EasyLearnData> easyLearnDataRsp) throws Exception {
        HomeData homeData = new HomeData();
        homeData.setUserReciteStatus(reciteStatusRsp.getData());
        homeData.setDayRecords((List) dayRecordsRsp.getData());
        homeData.setSignInfo(signInfoRsp.getData());
        homeData.setHintConfigData(hintConfigDataRsp.getData());
        homeData.setEasyLearnData(easyLearnDataRsp.getData());
        return homeData;
    }
}
