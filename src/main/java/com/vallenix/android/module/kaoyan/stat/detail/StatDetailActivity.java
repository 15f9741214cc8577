/*
 * Shows a user's study statistics for one course, with day, week and total tabs over a line chart
 * and summary panels. onCreate first wires the header, the tabs and the chart settings. It then
 * fetches four stat responses at once and merges them into one MyDetailData, which fills the
 * personal stat view and opens the day tab. Tab changes rebuild the chart from day or week data or
 * swap in the total summaries, and chart index changes update the date label and the detail panels
 * through updateSelectedDateLabel. Sharing asks for storage permission, switches the screen into
 * share mode, saves a screenshot to Downloads and opens a share dialog.
 */
package com.vallenix.android.module.kaoyan.stat.detail;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.kaoyan.common.studystat.StatApis;
import com.vallenix.android.business.kaoyan.common.studystat.data.OwnStatData;
import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.api.KaoyanStatApis;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.LineChart;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.LineChartBackground;
import com.vallenix.android.module.kaoyan.stat.detail.data.DetailData;
import com.vallenix.android.module.kaoyan.stat.detail.data.MyDetailData;
import com.vallenix.android.module.kaoyan.stat.detail.data.StatDetail;
import com.vallenix.android.module.kaoyan.stat.detail.view.DonutSummaryView;
import com.vallenix.android.module.kaoyan.stat.detail.view.LearnSummaryView;
import com.vallenix.android.module.kaoyan.stat.detail.view.StatSummaryView;
import com.vallenix.android.module.kaoyan.stat.view.MineStatView;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.DensityUtils;
import unnamed.NumericDateFormatUtils;
import unnamed.DurationFormatter;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.LineChartDataBuilder;
import unnamed.MainScheduler;
import unnamed.PageSelectionListener;
import unnamed.PermissionRequester;
import unnamed.RankRouter;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareOrder;
import unnamed.UiHelper;
import unnamed.UserInfoApis;
import unnamed.UserSession;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import io.reactivex.Observable;
import com.blankj.utilcode.util.ScreenUtils;

public class StatDetailActivity extends BaseActivity {

    @BindView(R.id.line_chart)
    LineChart lineChart;

    @BindView(R.id.line_chart_bg)
    LineChartBackground lineChartBackground;

    @BindView(R.id.stat_summary)
    StatSummaryView statSummaryView;

    @BindView(R.id.learn_summary)
    LearnSummaryView learnSummaryView;

    @BindView(R.id.donut_summary)
    DonutSummaryView donutSummaryView;

    /**
     * Course key passed to every stats API call and to the rank page.
     */
    @PathVariable
    private String tiCourse;

    /**
     * Created in initViews and used by most later methods, so initViews has to run before any data
     * arrives.
     */
    private ViewBinder viewHelper;

    private TabLayout tabLayout;
    /**
     * Stays null until onDetailLoaded runs; switchTab, updateChartData and updateSelectedDateLabel
     * read it without a null check, so they rely on the load having finished.
     */
    private MyDetailData detailData;


    @Override
    public int getLayoutId() {
        return R.layout.kaoyan_stat_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the chart are configured before the request starts, so onDetailLoaded finds
        // them ready when results come back.
        initViews();
        loadData();
        EventTracker.track(40011412L, new Object[0]);
    }

    private void initViews() {
        // Wraps the content root so later calls can set text, clicks, images and visibility by
        // view ID.
        viewHelper = new ViewBinder(findViewById(android.R.id.content));
        viewHelper.setText(R.id.nickname, UserSession.getInstance().getNickname());
        viewHelper.setOnClick(R.id.btn_share, v -> {
            onShareClick(v);
        });
        viewHelper.setOnClick(R.id.btn_rank, v -> {
            onRankClick(v);
        });

        // The avatar is fetched off the main thread and applied on the main thread; only a
        // successful result updates the image.
        UserInfoApis.getAvatarUrl()
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ApiObserverNew<String>() {
                    @Override
                    public void onData(String avatarUrl) {
                        viewHelper.loadImage(R.id.avatar, avatarUrl, R.drawable.user_avatar_default, true);
                    }
                });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // 添加 Tab
        tabLayout.addTab(tabLayout.newTab().setTag(TabTag.DAY).setText("  日  "));
        tabLayout.addTab(tabLayout.newTab().setTag(TabTag.WEEK).setText("  周  "));
        tabLayout.addTab(tabLayout.newTab().setTag(TabTag.TOTAL).setText(" 总计 "));

        tabLayout.setTabMode(1);
        tabLayout.setTabGravity(1);
        // Only the first callback reacts. It casts tab.getTag() to TabTag, and requireNonNull throws if
        // that is null.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                switchTab((TabTag) Objects.requireNonNull(tab.getTag()));
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });
        // The chart is set up last, after the tabs exist, and before any data is assigned to it.
        initLineChart();
    }


    private void onShareClick(View view) {
        // The screenshot covers the whole container_root view, not just the chart.
        checkPermissionAndShare(findViewById(R.id.container_root));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRankClick(View view) {
        RankRouter.openRank(this, tiCourse);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initLineChart() {
        // Seven x-axis slots share the smaller of ScreenUtils.getScreenHeight() and ScreenUtils.getScreenWidth(). Example: 1080 gives 154 px
        // per item.
        int xAxisItemWidth = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth()) / 7;

        // The same value is the background's x-axis left margin and the chart's y-label width, so
        // both layered views start their x axis at the same offset.
        int xAxisLeftMargin = DensityUtils.dpToPx(44);
        // Used as the background's y-label bottom margin and as the chart's x-label height, so
        // both views reserve the same bottom strip.
        int xAxisLabelHeight = DensityUtils.dpToPx(40);

        lineChartBackground.setYAxisLabelTextColor(0xFF8A9095);
        lineChartBackground.setYAxisLabelTextSize(DensityUtils.spToPx(11));
        lineChartBackground.setYAxisCount(5);
        lineChartBackground.setYAxisWidth(DensityUtils.dpToPx(34));
        lineChartBackground.setYAxisLabelBottomMargin(xAxisLabelHeight);
        lineChartBackground.setYAxisLabelTopMargin(DensityUtils.dpToPx(7));
        lineChartBackground.setXAxisLeftMargin(xAxisLeftMargin);
        lineChartBackground.setXAxisRightMargin(DensityUtils.dpToPx(15));
        lineChart.setDebug(false);
        // Seven items match the divisor used for xAxisItemWidth above.
        lineChart.setXAxisCount(7);
        // Matches the background's five y-axis lines set above.
        lineChart.setYAxisCount(5);
        lineChart.setYAxisLabelWidth(xAxisLeftMargin);
        lineChart.setXAxisGravity(1);

        lineChart.setLineDimension(DensityUtils.dpToPx(4));
        lineChart.setLineColor(0xFFFFDE0B);

        lineChart.setXAxisLabelBackgroundColor(0xFFF2F4F7);
        lineChart.setShowLineColor(0x7FD0D0D0);
        lineChart.setShowLineDimension(DensityUtils.dpToPx(4));

        lineChart.setXAxisItemWidth(xAxisItemWidth);
        lineChart.setXAxisLastItemRightMargin(DensityUtils.dpToPx(30));
        lineChart.setXAxisFirstItemLeftMargin(DensityUtils.dpToPx(55));
        lineChart.setAxisItemSelectedWidth(DensityUtils.dpToPx(55));

        lineChart.setPopDescriptionTextColor(0xffffffff);
        lineChart.setPopDescriptionTextSize(DensityUtils.dpToPx(12));
        lineChart.setPopBoundTopMargin(DensityUtils.dpToPx(15));
        lineChart.setPopBoundBottomMargin(DensityUtils.dpToPx(6));

        lineChart.setTopPopBoundImageTopPadding(DensityUtils.dpToPx(13.3f));
        lineChart.setBottomPopBoundImageTopPadding(DensityUtils.dpToPx(3));
        lineChart.setBottomPopBoundImageBottomPadding(DensityUtils.dpToPx(10));

        lineChart.setXAxisLabelHeight(xAxisLabelHeight);
        lineChart.setSelectedGradientColor(new int[]{0x10FFF581, 0x1EFFF581, 0x44FFF260});
        lineChart.setShowLineDy(DensityUtils.dpToPx(12));

        // An index change refreshes the date label and the detail panels for the chosen point; a
        // reset only records an event.
        lineChart.setLineChartListener(new PageSelectionListener() {
            @Override
            public void onIndexChanged(int newIndex) {
                StatDetailActivity.this.updateSelectedDateLabel(newIndex);
                EventTracker.track(40011414L, new Object[0]);
            }

            @Override
            public void onReset() {
                EventTracker.track(40011415L, new Object[0]);
            }
        });
    }

    private void loadData() {
        // Dismissed in onData after all four responses arrive, or in onError if a request fails.
        dialogManager.showProgress(this, "");
        // zip emits once after all four requests have each emitted, in the order day, week, total,
        // own; if any one fails, the combined stream fails and onError runs instead.
        Observable.zip(
                KaoyanStatApis.create(tiCourse).getStatDay(),
                KaoyanStatApis.create(tiCourse).getStatWeek(),
                KaoyanStatApis.create(tiCourse).getStatTotal(),
                StatApis.create(tiCourse).getStatOwn(),
                StatDetailActivity::combineStatResponses)
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ApiObserverNew<MyDetailData>() {
                    @Override
                    public void onData(MyDetailData myDetailData) {
                        // The progress dialog is dismissed before the views are filled, so it is
                        // already gone if filling them throws.
                        StatDetailActivity.this.dialogManager.dismissProgress();
                        StatDetailActivity.this.onDetailLoaded(myDetailData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        StatDetailActivity.this.dialogManager.dismissProgress();
                    }
                });
    }

    /**
     * Unwraps each response's data in the order the MyDetailData constructor expects; the response
     * wrappers are dropped. The throws clause fits the zip combiner signature, and anything thrown
     * here reaches the observer's onError.
     */
    private static MyDetailData combineStatResponses(
            BaseRsp<StatDetail> dayResp, BaseRsp<StatDetail> weekResp,
            BaseRsp<StatDetail> totalResp, BaseRsp<OwnStatData> ownResp) throws Exception {
        return new MyDetailData(dayResp.getData(), weekResp.getData(),
                totalResp.getData(), ownResp.getData());
    }

    /**
     * Renders the DAY view directly, without changing which tab is selected.
     */
    private void onDetailLoaded(MyDetailData myDetailData) {
        this.detailData = myDetailData;
        MineStatView statView = (MineStatView) findViewById(R.id.mine_stat);
        statView.setData(myDetailData.getOwnStat());
        switchTab(TabTag.DAY);
    }

    private void switchTab(TabTag tab) {
        // 切换Tab, 更新 Line Chart 及其下方显示的内容
        ValueConsumer<Boolean> updateChartData = this::updateChartData;
        ValueConsumer<Boolean> updateSectionVisibility = this::updateSectionVisibility;
        // DAY and WEEK rebuild the chart from their own data and show the chart and donut
        // sections. TOTAL leaves the chart data untouched and shows the total summaries instead.
        switch (tab) {
            case DAY:
                updateChartData.accept(false);
                updateSectionVisibility.accept(false);
                break;
            case WEEK:
                updateChartData.accept(true);
                updateSectionVisibility.accept(false);
                break;
            case TOTAL:
                // The index is ignored in the TOTAL branch. That branch reads the tab from
                // tabLayout's current selection, so it fills the summaries only when TOTAL really
                // is selected.
                updateSelectedDateLabel(0);
                updateSectionVisibility.accept(true);
                break;
        }
        // The TabTag itself is passed as the value of the "type" event property.
        EventTracker.track(40011413L, new Object[]{"type", tab});

    }

    /**
     * Builds two separate LineData instances from the same source, one for the background and one
     * for the chart, so the two views never share lists. isWeek picks the week or day stats and is
     * also passed to the builder.
     */
    private void updateChartData(Boolean isWeek) {
        lineChartBackground.setLineData(LineChartDataBuilder.buildLineData(
                isWeek ? detailData.getStatWeek() : detailData.getStatDay(), isWeek
        ));
        lineChart.setLineData(LineChartDataBuilder.buildLineData(
                isWeek ? detailData.getStatWeek() : detailData.getStatDay(), isWeek
        ));
    }

    /**
     * Example: viewTotal true hides the chart and donut sections and shows the stat summary; false
     * does the reverse. The learn summary stays visible in both cases.
     */
    private void updateSectionVisibility(Boolean viewTotal) {
        viewHelper.setVisible(R.id.line_chart_container, !viewTotal)
                .setVisible(R.id.stat_summary_container, viewTotal)
                .setVisible(R.id.learn_summary_container, true)
                .setVisible(R.id.donut_summary_container, !viewTotal);
    }

    /**
     * Takes the tab from tabLayout's selection instead of a parameter. requireNonNull throws if no
     * tab is found at the selected position, while a tab without a tag returns early.
     */
    private void updateSelectedDateLabel(int newIndex) {
        TabTag tab = (TabTag) Objects.requireNonNull(tabLayout.getTabAt(tabLayout.getSelectedTabPosition())).getTag();
        if (tab == null) return;
        switch (tab) {
            case DAY:
                // The last day entry gets the " 今日" suffix. Example: with 7 entries, index 6 is
                // today and the other indexes have no suffix.
                DetailData dayData = bindDetailAt(detailData.getStatDay(), newIndex);
                viewHelper.setText(R.id.cur_stat_day,
                        NumericDateFormatUtils.formatChineseMonthDay(dayData.getDate()) +
                                (newIndex == detailData.getStatDaySize() -1 ? " 今日" : ""));
                break;
            case WEEK:
                DetailData weekData = bindDetailAt(detailData.getStatWeek(), newIndex);
                // With 7 week entries, index 6 gets " 本周", index 5 gets " 上周" and the others get
                // no suffix.
                boolean thisWeek = newIndex == detailData.getStatWeekSize() -1;
                boolean lastWeek = newIndex == detailData.getStatWeekSize() -2;
                viewHelper.setText(R.id.cur_stat_day,
                        NumericDateFormatUtils.formatDateRange(weekData.getDate()) +
                        (thisWeek ? " 本周" : (lastWeek ? " 上周" : "")));
                break;
            case TOTAL:
                // Total stats always use the first entry of the list.
                DetailData totalData = detailData.getStatTotal().getDetailDataList().get(0);
                statSummaryView.setData(totalData);
                learnSummaryView.setData(totalData, detailData.getStatTotal().getRouterMap());
                break;

        }
    }

    /**
     * Fetches the entry at index, which must lie inside the list, and writes its duration, donut
     * data and learn summary before returning it so the caller can format the date.
     * learnSummaryView is the same view the TOTAL branch fills, so whichever call runs last
     * decides what it shows.
     */
    private DetailData bindDetailAt(StatDetail statDetail, int index) {
        DetailData detailData = statDetail.getDetailDataList().get(index);
        viewHelper.setText(R.id.cur_stat_sec, DurationFormatter.formatDuration(detailData.getTotalSecs()));
        donutSummaryView.setData(detailData);
        learnSummaryView.setData(detailData, statDetail.getRouterMap());
        return detailData;
    }

    /**
     * Wraps the share steps in closures bound to the screenshot view, then asks for write storage
     * permission. Only an explicit true runs the share; false, null or an error shows the
     * permission toast.
     */
    private void checkPermissionAndShare(View screenShotView) {
        EventTracker.track(40011417L, new Object[0]);
        ValueConsumer<Boolean> toggleShareView = (v) -> toggleShareMode(screenShotView, v);
        Runnable performShare = () -> shareScreenshot(toggleShareView, screenShotView);
        new PermissionRequester(this).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ApiObserver<Boolean>(this) {
                    @Override
                    public void onData(Boolean data) {
                        if (data != null && data) {
                            performShare.run();
                        } else {
                            UiHelper.showToast("请允许权限申请");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        UiHelper.showToast("请允许权限申请");
                    }
                });
    }

    /**
     * true hides the rank button, shows the logo and share container and shows progress; false
     * reverses each of these and dismisses progress.
     */
    private void toggleShareMode(View screenShotView, Boolean shared) {
        new ViewBinder(screenShotView).setVisible(R.id.btn_rank, !shared)
                .setVisible(R.id.logo, shared)
                .setVisible(R.id.share_container, shared);
        if (shared) {
            dialogManager.showProgress(this, "");
        } else {
            dialogManager.dismissProgress();
        }
    }

    /**
     * The 1000 ms delay moves the capture later on the main thread, after the share-mode
     * visibility changes, so the saved image shows the screen in share mode.
     */
    private void shareScreenshot(ValueConsumer<Boolean> toggleShareView, View screenShotView) {
        toggleShareView.accept(true);
        Observable.just("")
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ApiObserverNew<String>() {
                    @Override
                    public void onData(String s) {
                        // The name is fixed, so every share targets the same path in Downloads.
                        String fileName = "示例学习数据";
                        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File screenShot = new File(dir, fileName + ".jpg");
                        boolean saved = ImageUtils.save(ImageUtils.view2Bitmap(screenShotView),
                                screenShot, Bitmap.CompressFormat.JPEG);
                        // If saving fails, the screen leaves share mode and no dialog is opened.
                        if (!saved) {
                            toggleShareView.accept(false);
                            UiHelper.showToast("保存图片失败");
                            return;
                        }

                        // The dialog gets a factory that builds a share source from the saved file
                        // for whichever share type the user picks.
                        ShareDialog shareDialog = new ShareDialog(StatDetailActivity.this.getSelf(),
                                StatDetailActivity.this.dialogManager, shareType -> buildShareSource(screenShot, shareType),
                                ShareOrder.orderShort);
                        shareDialog.show2(true);
                        // Share mode ends right after the dialog is shown; the file is already
                        // saved, so the dialog no longer needs the altered screen.
                        toggleShareView.accept(false);
                    }

                    private ShareChannel.ShareInfoSource buildShareSource(File screenShot, Integer shareType) {
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setImageUrl(screenShot.getAbsolutePath());
                        return ShareChannels.createSource(shareInfo, shareType);
                    }
                });
    }


    /**
     * Stored as each tab's tag, read back in the tab callbacks, and sent as the "type" value of
     * the tab event.
     */
    enum TabTag {
        DAY, WEEK, TOTAL
    }
}
