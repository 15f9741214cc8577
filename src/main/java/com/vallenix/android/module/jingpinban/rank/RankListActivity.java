/*
 * Shows a ranking screen set up by rankType: 0 builds daily report lists, 1 a challenge list, 2 a
 * co-study-room list and 3 an exercise list; any other value matches no case and sets up no pages.
 * Each init method fills the parallel tabTitles and tabDayTimes lists and passes them, with the
 * request ids, to RankPagerAdapter, which backs the ViewPager that the TabLayout follows. Only
 * daily mode creates the report view model, whose loaded report drives the subtitle, the share
 * button and a one-time share hint that leads to the share dialog. Exercise mode instead shares
 * the title of the RankListFragment on screen.
 */
package com.vallenix.android.module.jingpinban.rank;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.rank.model.ReportShareInfo;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;
import unnamed.Callback2;
import unnamed.DailyReportDetailViewModel;
import unnamed.DensityUtils;
import unnamed.EventTracker;
import unnamed.ForwardingShareCallback;
import unnamed.RankPagerAdapter;
import unnamed.RankTypeHelper;
import unnamed.ResourceCompat;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareHintDialog;
import unnamed.StringUtils;
import unnamed.JingpinbanTimeFormatter;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class RankListActivity extends BaseActivityResultActivity {

    @RequestParam
    private long dayTime;
    @RequestParam
    private long userLectureId;
    @RequestParam
    private long lectureId;
    @RequestParam
    private boolean isSingleDay;
    @RequestParam
    private String name;
    @RequestParam
    private long rankId;
    @RequestParam
    private int rankType;

    @BindView(R.id.appbar_layout)
    View header;
    @BindView(R.id.daily_report_header_title)
    ImageView title;
    @BindView(R.id.daily_report_toolbar)
    TitleBar titleBar;
    @BindView(R.id.daily_report_tab)
    TabLayout tabLayout;
    @BindView(R.id.daily_report_list_container)
    ViewPager viewPager;
    @BindView(R.id.daily_report_header_subtitle)
    TextView subtitle;
    @BindView(R.id.daily_report_header_history)
    View history;
    @BindView(R.id.daily_report_header_share)
    View share;
    @BindView(R.id.daily_report_header_little_title)
    TextView littleTitle;

    /**
     * These lists run in parallel: index i holds the tab title and the day time for page i, so
     * they must always grow together.
     */
    List<String> tabTitles = new ArrayList<>();
    List<Long> tabDayTimes = new ArrayList<>();
    private RankPagerAdapter pagerAdapter;
    /**
     * Created only in initDailyRank, which is the only mode that wires up the listeners that read
     * it.
     */
    private DailyReportDetailViewModel reportViewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_daily_report_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        // When the activity is recreated with saved state, a rankType of 0 from the request is
        // replaced by the int stored under jpb_tank_type.
        if (rankType == 0 && savedInstanceState != null) {
            rankType = savedInstanceState.getInt("jpb_tank_type", 0);
        }
        RankTypeHelper.apply(this, rankType);
        switch (rankType) {
            case 3:
                initExerciseRank();
                break;
            case 1:
                initChallengeRank();
                break;
            case 2:
                initCoStudyRoomRank();
                break;
            case 0:
                initDailyRank();
                break;
        }
    }

    /**
     * Single-day mode shows one tab for the requested dayTime and hides history; otherwise there
     * are two tabs, for now and for 24 hours earlier.
     */
    protected void initDailyRank() {
        if (isSingleDay) {
            tabTitles.add(JingpinbanTimeFormatter.formatChineseDate(dayTime) + "榜单");
            tabDayTimes.add(dayTime);
            history.setVisibility(View.GONE);

        } else {
            // Overwrites the requested dayTime with now. After the subtraction below, dayTime
            // holds now minus 86400000 ms, one day earlier, and that yesterday value is what the
            // report view model factory receives.
            dayTime = System.currentTimeMillis();
            tabTitles.add("今日榜单");
            tabTitles.add("昨日榜单");
            tabDayTimes.add(dayTime);
            dayTime -= 86400000L;
            tabDayTimes.add(dayTime);
        }
        pagerAdapter = new RankPagerAdapter(getSelf().getSupportFragmentManager(),
                tabTitles, tabDayTimes, userLectureId, lectureId, rankId, rankType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The factory passes both lecture ids and the current dayTime into the view model; in
        // single-day mode that is the requested day.
        DailyReportDetailViewModel.DailyReportFactory dailyReportFactory =
                new DailyReportDetailViewModel.DailyReportFactory(userLectureId,
                        lectureId, dayTime);
        reportViewModel = ViewModelProviders.of(this, dailyReportFactory)
                .get(DailyReportDetailViewModel.class);
        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // active and stop once it is destroyed.
        reportViewModel.getReportData().observe(this, this::onReportLoaded);
        reportViewModel.getErrorData().observe(this, RankListActivity::reportError);

        history.setOnClickListener(this::onHistoryClick);
        share.setOnClickListener(this::onShareClick);

        // for data log start
        {
            EventTracker.logEvent(60010014L);
        }
        // for data log end

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // for data log start
                {
                    // Logs the selected tab's label, such as 今日榜单 or 昨日榜单.
                    EventTracker.logEvent(60010015L, "content", tab.getText());
                }
                // for data log end
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Ignores null reports. Shows the share button, replaces the subtitle only when the report has
     * one, and shows the share hint only the first time, because the flag is persisted in
     * SharedPreferences right after that first showing.
     */
    private void onReportLoaded(UserDailyReport report) {
        if (report == null) {
            return;
        }

        if (share != null) {
            share.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(report.getSubTitle())) {
            subtitle.setText(report.getSubTitle());
        }

        // show hint dialog
        SharedPreferences sharedPreferences = getSharedPreferences("jpb_have_show_share_dialog_hint", MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("jpb_have_show_share_dialog_hint", false)) {
            showShareHintDialog();
            sharedPreferences.edit().putBoolean("jpb_have_show_share_dialog_hint", true).apply();
        }
    }

    /**
     * Passes the error to ApiObserverNew.handleErrorWithToast with its flag set to true.
     */
    private static void reportError(Throwable t) {
        ApiObserverNew.handleErrorWithToast(t, true);
    }

    /**
     * Opens the history page with both lecture ids; the button is hidden in single-day, challenge,
     * co-study and exercise modes, so only multi-day daily mode reaches this.
     */
    private void onHistoryClick(View v) {
        Router.getInstance().open(this,
                new RouteRequest.Builder().setUrl("/jingpinban/dailyreport/history")
                        .putParam("userLectureId", userLectureId)
                        .putParam("lectureId", lectureId)
                        .build());

        // for data log start
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        // for data log end
    }

    /**
     * Goes through the hint dialog rather than straight to the share dialog, so nothing opens
     * until a report has loaded.
     */
    private void onShareClick(View v) {
        showShareHintDialog();

        // for data log start
        {
            EventTracker.logEvent(60010016L);
        }
        // for data log end

        // for data log start
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        // for data log end
    }

    /**
     * Sets up one page with an empty tab title and the current time; the subtitle becomes the
     * requested name when there is one.
     */
    protected void initChallengeRank() {
        header.setBackgroundResource(R.drawable.jpb_challenge_rank_haader_bg);
        history.setVisibility(View.GONE);
        title.setVisibility(View.INVISIBLE);
        if (name != null) {
            subtitle.setText(name);
        }
        resetTabIndicator();
        tabTitles.add("");
        tabDayTimes.add(System.currentTimeMillis());
        pagerAdapter = new RankPagerAdapter(getSelf().getSupportFragmentManager(),
                tabTitles, tabDayTimes, userLectureId, lectureId, rankId, rankType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Uses the same one-page setup as the challenge list, but also hides share and puts the name
     * in littleTitle instead of the subtitle.
     */
    protected void initCoStudyRoomRank() {
        header.setBackgroundResource(R.drawable.jpb_rank_co_study_room_haader_bg);
        history.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        title.setVisibility(View.INVISIBLE);
        littleTitle.getText();
        if (name != null) {
            littleTitle.setText(name);
            littleTitle.setVisibility(View.VISIBLE);
        }
        resetTabIndicator();
        tabTitles.add("");
        tabDayTimes.add(System.currentTimeMillis());
        pagerAdapter = new RankPagerAdapter(getSelf().getSupportFragmentManager(),
                tabTitles, tabDayTimes, userLectureId, lectureId, rankId, rankType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sets up two pages: today, with the current time, and a cumulative page whose day time is 0
     * rather than a date. The share button here is wired to shareCurrentRank instead of the report
     * flow.
     */
    protected void initExerciseRank() {
        header.setBackgroundResource(R.drawable.jpb_rank_haader_exercise_room_bg);
        history.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setImageResource(R.drawable.jpb_rank_header_exercise_title);
        subtitle.setText("每日22:00 更新榜单");
        tabLayout.setSelectedTabIndicatorColor(0xFF3C7CFC);

        tabTitles.add("今日榜单");
        tabTitles.add("累计榜单");
        tabDayTimes.add(System.currentTimeMillis());
        tabDayTimes.add(0L);
        pagerAdapter = new RankPagerAdapter(getSelf().getSupportFragmentManager(),
                tabTitles, tabDayTimes, userLectureId, lectureId, rankId, rankType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager has created the tabs from the adapter, so each tab view
        // exists to take the selector background; null tabs are skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                ViewCompat.setBackground(tab.getView(), ResourceCompat.getDrawable(tab.getView().getContext(),
                        R.drawable.jpb_rank_exercise_tab_selector));
            }
        }

        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(this::onExerciseShareClick);
    }

    private void onExerciseShareClick(View v) {
        shareCurrentRank();

        // for data log start
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        // for data log end
    }

    /**
     * Sets a white indicator and shrinks the tab strip to 10dp, converted to pixels, for the
     * single-page modes; requestLayout applies the new height.
     */
    public void resetTabIndicator() {
        tabLayout.setSelectedTabIndicatorColor(0xFFFFFFFF);
        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(10.0F);
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.requestLayout();
    }

    /**
     * Does nothing until the view model holds a report. The dialog's callback calls shareReport,
     * which reads the report again when the user confirms.
     */
    public void showShareHintDialog() {

        if (reportViewModel.getReportData().getValue() == null) {
            return;
        }

        ShareHintDialog.Callback c = () -> shareReport();
        new ShareHintDialog(this,
                getDialogManager(),
                c,
                reportViewModel.getReportData().getValue()).show();
    }

    private void shareReport() {
        shareDailyReport(reportViewModel.getReportData().getValue());
    }

    /**
     * Stops when there is no report or no share info. The provider lambda builds ShareInfo only
     * once the user picks a channel, and the channels are offered in the order 5, 0, 1, 2, 4, 6.
     */
    private void shareDailyReport(UserDailyReport report) {
        if (report == null || report.getShareInfo() == null) {
            return;
        }

        ReportShareInfo shareInfo = report.getShareInfo();

        Callback2<Integer, ShareChannel.ShareInfoSource> provider =
                (channel) -> buildShareInfo(shareInfo, report, channel);

        new ShareDialog(this, dialogManager, provider,
                new int[]{5, 0, 1, 2, 4, 6}) {

            // Wraps the default callback so its behaviour is kept, and adds an event on successful
            // sharing through channel 5 only.
            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                ShareChannel.ShareCallback superCallback = super.createCallback(channel);
                return new ForwardingShareCallback(superCallback) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);

                        // for data log start
                        {
                            if (channel == 5) {
                                EventTracker.logEvent(60010017L);
                            }
                        }
                        // for data log end
                    }
                };
            }
        }.show2(false);

    }

    /**
     * Uses the share title, or the report subtitle when that is empty, as both title and text. The
     * image URL is built from the share id, with the QR flag on for every channel except 5:
     * channel 0 gives true, channel 5 gives false.
     */
    private static ShareChannel.ShareInfoSource buildShareInfo(ReportShareInfo reportShareInfo,
                                                               UserDailyReport report,
                                                               Integer channel) {
        ShareInfo shareInfo = new ShareInfo();
        String title = TextUtils.isEmpty(reportShareInfo.getTitle()) ?
                report.getSubTitle() : reportShareInfo.getTitle();

        shareInfo.setTitle(title);
        shareInfo.setText(title);
        shareInfo.setDescription(reportShareInfo.getShareDesc());

        String url = JPBKeApi.getPrimeRankShareUrl(reportShareInfo.getShareId());
        url = ShareUtils.withShowQrFlag(url, channel != 5);
        shareInfo.setImageUrl(url);

        return ShareChannels.createSource(shareInfo, channel);
    }

    /**
     * Shares the rank title of the page on screen; a page that is not a RankListFragment is
     * ignored, and a blank title shows a toast saying there is no ranking data to share.
     */
    private void shareCurrentRank() {
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (!(fragment instanceof RankListFragment)) {
            return;
        }

        String shareContent = ((RankListFragment) fragment).getRankTitle();
        if (StringUtils.isBlank(shareContent)) {
            ToastUtils.showLong("您没有排行数据，无法分享");
            return;
        }
        Callback2<Integer, ShareChannel.ShareInfoSource> provider = (channel) -> buildRankShareInfo(shareContent, channel);

        // Offers the same channel list as the daily share; the wrapping callback only forwards
        // success to the default callback.
        new ShareDialog(this, dialogManager, provider,
                new int[]{5, 0, 1, 2, 4, 6}) {

            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                ShareChannel.ShareCallback superCallback = super.createCallback(channel);
                return new ForwardingShareCallback(superCallback) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);

                    }
                };
            }
        }.show2(false);
    }

    /**
     * Leaves the title empty and turns the rank title text into the image URL through the study
     * room share URL, applying the same channel 5 QR rule.
     */
    private static ShareChannel.ShareInfoSource buildRankShareInfo(String shareContent,
                                                                   Integer channel) {
        ShareInfo shareInfo = new ShareInfo();

        shareInfo.setTitle("");

        String qrCodeUrl = JPBKeApi.getStudyRoomShareUrl(shareContent);
        String url = ShareUtils.withShowQrFlag(qrCodeUrl, channel != 5);
        shareInfo.setImageUrl(url);

        return ShareChannels.createSource(shareInfo, channel);
    }
}
