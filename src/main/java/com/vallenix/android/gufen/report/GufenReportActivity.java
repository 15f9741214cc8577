/*
 * Shows the score-estimate report for one mock exam and lets the user share it. onCreate sets up a
 * full-screen title bar and registers extra renderers. It then runs one sequential chain: global
 * version, running status, a decision on whether to show statistics, the report, the exam details
 * from the CDN, and an optional position report. The steps pass results through the fields
 * globalVersion, showStatistics, mkdsReport, jam and positionReport, so their order matters.
 * onData turns the report into an ordered list of render items, adds a solution bar and enables
 * sharing. The share dialog builds a ShareInfo for each channel from the loaded report and exam.
 */
package com.vallenix.android.gufen.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.view.report.ReportDistView;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.gufen.R;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.CdnApi;
import com.vallenix.android.gwy.mkds.api.MkdsApis;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.MkdsReport;
import com.vallenix.android.gwy.mkds.data.PositionReport;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.gwy.mkds.report.ScoreStatisticsRender;
import com.vallenix.android.gwy.mkds.report.normal.ReportActivity;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.ExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.PositionStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreDistributionRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.CacheControlHelper;
import unnamed.Callback2;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils3;
import unnamed.DateUtils;
import unnamed.ChineseNumberFormatter;
import unnamed.PositionReportMapper;
import unnamed.ReportRenderRegistry;
import unnamed.Router;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareOrder;
import unnamed.SolutionBarHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.WindowUtils;

public class GufenReportActivity extends BaseActivity {
    @PathVariable
    String tiCourse;

    /**
     * Used in the report and position requests. Sharing is only enabled when it is not blank.
     */
    @RequestParam
    String token;

    /**
     * Sharing is turned off when this is 21. It is also copied into the native link of channel 5.
     */
    @RequestParam
    int from;

    /**
     * Taken from the path, or from the "jamId" request parameter.
     */
    @PathVariable
    @RequestParam(alternate = "jamId")
    long mkdsId;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;

    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;

    /**
     * Each registered pair links a data class to the render class used for items of that class.
     */
    private ReportRenderRegistry reportRenderer;

    /**
     * The following fields are filled by the load chain and read later by onData and the share
     * code.
     */
    private MkdsReport mkdsReport;
    private GlobalVersion globalVersion;
    private Jam jam;
    private boolean showStatistics;
    private PositionReport positionReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        titleBar.setTitle("估分报告");
        // The share button stays hidden until the report has loaded. onData then sets it from
        // isShareEnabled.
        titleBar.setRightTextOrImage(false);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });

        reportRenderer = new ReportRenderRegistry();
        reportRenderer.registerRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
        reportRenderer.registerRender(MarketAdvertRender.AdvertArgs.class, MarketAdvertRender.class);

        // The progress dialog is dismissed at the end of onData. On error the screen finishes.
        getDialogManager().showProgress(this, "");
        final Api api = Api.create(tiCourse);
        final CdnApi cdnApi = CdnApi.create(tiCourse);
        // The steps run strictly in sequence, because each one reads fields set by the step before
        // it.
        api.globalDataVersion()
                .flatMap(globalVersion -> loadMkdsStatus(api, globalVersion))
                .flatMap(runningStatus -> checkForecastRunning(runningStatus))
                .flatMap(globalVersion -> loadReport(globalVersion))
                .flatMap(tiRsp -> loadJam(cdnApi, tiRsp))
                .flatMap(tiRsp -> loadPositionReport(tiRsp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<TiRsp<MkdsReport>>() {
                    @Override
                    public void onData(TiRsp<MkdsReport> rsp) {

                        MkdsReport report = rsp.getData();
                        List<Object> reportItems = new ArrayList<>();
                        // The ratio is score over full mark. For example, 60 out of 100 gives 0.6.
                        ScoreRender.Data score = new ScoreRender.Data(
                                "得分", ChineseNumberFormatter.format((float) report.getScore(), 1),
                                "/" + report.getFullMark(),
                                (float) (report.getScore() / report.getFullMark()), // 得分百分比
                                (float) report.getDifficulty() // 难度
                        );
                        // The time row reads "start - end", with both ends formatted by DateUtils.
                        score.append(R.drawable.question_report_type_icon, "估分试卷", report.jamName)
                                .append(R.drawable.question_report_submit_time_icon, "估分时间", String.format("%s - %s",
                                        DateUtils.formatDate(report.getJamStartTime()),
                                        DateUtils.formatDate(report.getJamEndTime())
                                ));
                        // score
                        reportItems.add(score);

                        // advert
                        reportItems.add(new MarketAdvertRender.AdvertArgs(tiCourse, mkdsId));

                        // statistics
                        if (showStatistics) {
                            reportItems.add(new ScoreStatisticsRender.Data(report));

                            PositionStatisticsRender.Data positionData = PositionReportMapper.toStatisticsData(positionReport);
                            if (positionData != null) {
                                reportItems.add(positionData);
                            }

                            // The full mark is cast to int for the chart, so 100.5 becomes 100.
                            reportItems.add(new ScoreDistributionRender.Data(
                                    "模考得分分布图",
                                    new ReportDistView.DistData(
                                            (int) report.getFullMark(),
                                            report.getScore(),
                                            report.getJamStat().getAvgScore(),
                                            report.getJamStat().getSigma()
                                    )));
                        }

                        // exercise summary
                        reportItems.add(new ExerciseSummaryRender.Data(report));

                        // answer card
                        List answers = CollectionUtils.toList(report.getAnswers());
                        // Tapping an answer card cell opens the solution page at that index.
                        reportItems.add(new AnswerCardRender.Data(
                                report.chapters, answers, mkdsReport.getQuestionAnalyses(),
                                index -> openSolutionAt(index)
                        ));

                        // Items are rendered into contentView in the order they were added above,
                        // so reordering the adds changes the page order.
                        reportRenderer.renderAll(getSelf(), getSelf(), contentView, reportItems);

                        // The first listener opens all solutions. The second passes onlyError=true
                        // to show only wrong answers.
                        SolutionBarHelper.addSolutionBar(bottomBar, report, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSolution(v);
                            }

                            private void openSolution(View v) {
                                Router.getInstance().open(getSelf(),
                                        String.format("/%s/mkds/%s/solution?provinceId=%s&isGufen=true",
                                                tiCourse, mkdsId, mkdsReport.getProvinceId()));
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openErrorSolution(v);
                            }

                            private void openErrorSolution(View v) {
                                Router.getInstance().open(getSelf(),
                                        String.format("/%s/mkds/%s/solution?provinceId=%s&onlyError=true&isGufen=true",
                                                tiCourse, mkdsId, mkdsReport.getProvinceId()));

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                        getDialogManager().dismissProgress();
                        // Sharing becomes possible only now, once mkdsReport and jam are set.
                        titleBar.setRightTextOrImage(isShareEnabled());
                    }

                    private void openSolutionAt(Integer index) {
                        // With index 3, the route ends in "gotoIndex=3&isGufen=true".
                        Router.getInstance().open(getSelf(),
                                String.format("/%s/mkds/%s/solution?provinceId=%s&gotoIndex=%s&isGufen=true",
                                        tiCourse, mkdsId, mkdsReport.getProvinceId(), index));
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        finish();
                    }
                });
    }

    /**
     * Keeps the version for later steps, then requests the exam status with mkdsId sent as a
     * string.
     */
    private ObservableSource<RunningStatus> loadMkdsStatus(Api api, GlobalVersion globalVersion) throws Exception {
        this.globalVersion = globalVersion;
        return api.mkdsStatusInfo("" + mkdsId);
    }

    private ObservableSource<GlobalVersion> checkForecastRunning(RunningStatus runningStatus) throws Exception {
        // Decides whether statistics are shown, then re-emits the version stored by the previous
        // step.
        showStatistics = ReportActivity.shouldShowStatistics(runningStatus.forecastRunning, mkdsId);
        return Observable.just(globalVersion);
    }

    private ObservableSource<TiRsp<MkdsReport>> loadReport(GlobalVersion globalVersion) throws Exception {
        this.globalVersion = globalVersion;
        // The cache key comes from labelVersion. With statistics, a cached answer up to one day
        // (86400 s) old is accepted. Without them, the request sends "no-cache".
        return MkdsApis.createMkdsApi().getMkdsReport(
                tiCourse, mkdsId, token, MkdsApis.buildJamCacheKey(globalVersion.labelVersion),
                showStatistics
                        ? CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(1))
                        : "no-cache"
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Stores the report, then loads the exam for its province and the jam version. The same report
     * response is passed on unchanged.
     */
    private ObservableSource<TiRsp<MkdsReport>> loadJam(CdnApi cdnApi, TiRsp<MkdsReport> tiRsp) throws Exception {
        mkdsReport = tiRsp.getData();
        return cdnApi.jam(mkdsId, tiRsp.getData().getProvinceId(), globalVersion.jamVersion)
                .flatMap(jam -> {
                    keepJam(tiRsp, jam);

                    return Observable.just(tiRsp);
                });
    }

    private void keepJam(TiRsp<MkdsReport> rsp, Jam jam) {
        this.jam = jam;
    }

    private ObservableSource<TiRsp<MkdsReport>> loadPositionReport(TiRsp<MkdsReport> tiRsp) throws Exception {
        // 是否需要加载报告
        if (!showStatistics || jam.getEnrollMode() == 0) {
            return Observable.just(tiRsp);
        }
        return MkdsApis.createMkdsApi().getPositionReport(tiCourse, mkdsId, token,
                MkdsApis.buildJamCacheKey(globalVersion.jamVersion))
                .subscribeOn(Schedulers.io())
                .flatMap(positionReportTiRsp -> {
                    keepPositionReport(tiRsp, positionReportTiRsp);
                    return Observable.just(tiRsp);
                });
    }

    private void keepPositionReport(TiRsp<MkdsReport> rsp, TiRsp<PositionReport> positionRsp) {
        // A response without data is replaced by an empty PositionReport, so later reads do not
        // get null from this path.
        positionReport = positionRsp.getData() != null ? positionRsp.getData() : new PositionReport();
    }

    @Override
    public int getLayoutResId() {
        return com.vallenix.android.gwy.question.R.layout.question_report_activity;
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    /**
     * Returns true only when from is not 21 and token is not blank.
     */
    private boolean isShareEnabled() {
        if (from == 21) {
            return false;
        }
        return !CollectionUtils3.isBlank(token);
    }

    private void showShareDialog() {
        // Taps before the report has loaded do nothing.
        if (mkdsReport == null) {
            return;
        }
        // The dialog asks for a source per channel id, and that source builds the ShareInfo lazily
        // when it is needed.
        Callback2<Integer, ShareChannel.ShareInfoSource> callback = itemId -> getShareItem(itemId);
        ShareDialog dialog = new ShareDialog(this, dialogManager, callback, ShareOrder.orderShort);
        dialog.show2(false);
    }

    private ShareChannel.ShareInfoSource getShareItem(final Integer itemId) {
        return ShareChannels.createSource(
                () -> buildShareInfo(itemId),
                itemId
        );
    }

    private ShareInfo buildShareInfo(Integer itemId) throws Exception {
        ShareInfo shareInfo = new ShareInfo();
        String appKey = FbAppConfig.getInstance().getAppKey();
        // %% prints a literal percent sign after the rank value.
        String description = String.format(
                "我参加了%s组织的%s，得%s分，击败了%s%%的模考考生（分享自@%s）",
                appKey, jam.getSubject(),
                ChineseNumberFormatter.format((float) mkdsReport.getScore(), 1),
                ChineseNumberFormatter.format((float) mkdsReport.getScoreRank(), 1),
                FbAppConfig.getInstance().getApiHost()
        );

        String jumpUrl = Api.buildShareUrl(tiCourse, mkdsReport.getShareId());
        shareInfo.setJumpUrl(jumpUrl);
        shareInfo.setDescription(description);

        shareInfo.setTitle(String.format("我在%s进行了估分，晒晒我的估分报告", appKey));

        // Channel 4 also gets a text made of a "#subject#" tag, the description and the link.
        if (itemId == 4) {
            shareInfo.setText(String.format("#%s#", jam.getSubject()) + description + jumpUrl);
        }
        // By default the share image requests the QR flag. Channel 5 overrides this below with the
        // flag off.
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(mkdsReport.getShareUrl(), true));

        if (itemId == 5) {
            shareInfo.setJumpText("查看报告详情");
            // Locale.US keeps the %d digits ASCII. For example, course "ab", mkdsId 7 and from 0
            // give "/ab/report/forecast?jamId=7&from=0".
            String nativeUrl = String.format(Locale.US, "/%s/report/forecast?jamId=%d&from=%d", tiCourse, mkdsId, from);
            shareInfo.setNativeUrl(nativeUrl);
            ShareUtils.RequestBody body = new ShareUtils.RequestBody(1).add("jamId", mkdsReport.getJamStat().getJamId());
            // Attaches a share token built from a body holding the exam's jamId.
            ShareUtils.attachShareToken(tiCourse, shareInfo, body);
            shareInfo.setImageUrl(ShareUtils.withShowQrFlag(mkdsReport.getShareUrl(), false));
        }
        // Set for every channel, after the channel-specific fields.
        shareInfo.setFrom(401);

        return shareInfo;
    }
}
