/*
 * Shows a mock exam's report screen. On creation it chains network calls for the global data
 * version, the running status, the report, the exam definition and an optional position report. It
 * then turns the result into an ordered list of render Data objects, which a registry lays out.
 * Chain steps store their results in fields (globalVersion, cacheReport, mkdsReport, jam,
 * positionReport) that later steps and onData read, so they must run in the chain's order. After
 * loading, the bottom bar links to solution pages and the title bar can share the report.
 */
package com.vallenix.android.gwy.mkds.report.normal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.business.question.view.report.ReportDistView;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.CdnApi;
import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.mkds.api.MkdsApis;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.MkdsReport;
import com.vallenix.android.gwy.mkds.data.PositionReport;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.gwy.mkds.report.MemberReportRender;
import com.vallenix.android.gwy.mkds.report.ScoreStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.ExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.PositionStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreDistributionRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.ApiHosts;
import unnamed.CacheControlHelper;
import unnamed.Callback2;
import unnamed.CollectionUtils;
import unnamed.ChineseNumberFormatter;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import unnamed.PositionReportMapper;
import unnamed.QuestionAnalytics;
import unnamed.ReportRenderRegistry;
import unnamed.RemoteLogger;
import unnamed.Router;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareOrder;
import unnamed.SolutionBarHelper;
import android.text.TextUtils;
import unnamed.UserSession;
import io.reactivex.ObservableSource;
import unnamed.WindowUtils;

public class ReportActivity extends BaseActivity {

    /**
     * When this is 21 the share button stays hidden; the value is also echoed into the native
     * share URL.
     */
    @RequestParam
    int from;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;
    /**
     * Also read under the alternate parameter names jamId and exerciseId.
     */
    @PathVariable
    @RequestParam(alternate = {"jamId", "exerciseId"})
    long mkdsId;
    @PathVariable
    String tiCourse;
    /**
     * Passed to the report request, the position request and all three solution routes; an empty
     * token also hides the share button.
     */
    @RequestParam
    String token;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    private PositionReport positionReport;
    /**
     * True when the exam is absent from the running list. The report is then read with a one-day
     * stale allowance, and the statistics, position and distribution sections are shown.
     */
    private boolean cacheReport;
    /**
     * Maps Data classes to renders; getRender later finds the render built for a given Data
     * object.
     */
    private ReportRenderRegistry renderAdapter;
    private GlobalVersion globalVersion;
    /**
     * Kept so that onActivityResult can find and refresh the renders built for these two entries.
     */
    private MemberReportRender.Data memberReportData;
    private AdvertRender.Data advertData;

    @Override
    public int getLayoutResId() {
        return com.vallenix.android.gwy.question.R.layout.question_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.fitStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.clearFlags(getWindow());
        titleBar.setTitle("模考报告");
        titleBar.setRightTextOrImage(false);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });
        // Registers this module's two Data-to-render pairs before renderAll uses them.
        renderAdapter = new ReportRenderRegistry();
        renderAdapter.registerRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
        renderAdapter.registerRender(MemberReportRender.Data.class, MemberReportRender.class);
        // The loading dialog stays up until onData hides it; on an error the activity finishes
        // instead.
        getDialogManager().showLoading(this, "");
        Api api = Api.create(tiCourse);
        CdnApi cdnApi = CdnApi.create(tiCourse);
        // Each flatMap passes one result on and stashes others in fields. The order is: version,
        // then status, then the same version once the report is known to be ready, then the report
        // response. fetchJam and fetchPositionReport pass that response through unchanged while
        // saving jam and positionReport.
        api.globalDataVersion().flatMap(version -> fetchStatusInfo(api, version))
                .flatMap(status -> checkReportReady((RunningStatus) status))
                .flatMap(version -> fetchReport((GlobalVersion) version))
                .flatMap(rsp -> fetchJam(cdnApi, (TiRsp) rsp))
                .flatMap(rsp -> (ObservableSource<TiRsp<MkdsReport>>) fetchPositionReport((TiRsp) rsp))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<TiRsp<MkdsReport>>() {
                    @Override
                    public void onData(TiRsp<MkdsReport> rsp) {
                        MkdsReport report = rsp.getData();
                        List<Object> list = new ArrayList<>();
                        ScoreRender.Data scoreData = new ScoreRender.Data("得分",
                                ChineseNumberFormatter.format((float)report.getScore(), 1),
                                "/" + report.getFullMark(),
                                (float)(report.getScore()/report.getFullMark()),
                                (float)report.getDifficulty());
                        scoreData.append(R.drawable.question_report_type_icon, "模考试卷",
                                report.jamName)
                                .append(R.drawable.question_report_submit_time_icon, "模考时间",
                                        ScoreRender.formatScore(report.getJamEndTime()));
                        list.add(scoreData);
                        // jam was set by saveJam earlier in the chain, so it is already available
                        // here.
                        if (jam.hasMemberReport()) {
                            memberReportData = new MemberReportRender.Data(tiCourse,
                                    buildMockReportUrl(tiCourse, mkdsId));
                            list.add(memberReportData);
                        }
                        // Statistics sections appear only for finished exams. The position section
                        // is added only when the mapper returns non-null data.
                        if (cacheReport) {
                            list.add(new ScoreStatisticsRender.Data(report));
                            PositionStatisticsRender.Data data = PositionReportMapper.toStatisticsData(positionReport);
                            if (data != null) {
                                list.add(data);
                            }
                            list.add(new ScoreDistributionRender.Data("模考得分分布图",
                                    new ReportDistView.DistData((int) report.getFullMark(), report.getScore(),
                                            report.getJamStat().getAvgScore(), report.getJamStat().getSigma())));
                        }
                        list.add(new ExerciseSummaryRender.Data(report));
                        // List order is display order: score, optional member banner, optional
                        // statistics, summary, advert, answer card.
                        advertData = new AdvertRender.Data(RecLectureUtils.Type.MKDS, tiCourse, mkdsId);
                        list.add(advertData);
                        List answerItems = CollectionUtils.toList(report.getAnswers());
                        list.add(new AnswerCardRender.Data(report.chapters, answerItems,
                                mkdsReport.getQuestionAnalyses(), this::openSolutionAt));
                        // Lays out every entry into contentView in list order.
                        renderAdapter.renderAll(getSelf(), getSelf(), contentView, list);
                        SolutionBarHelper.addSolutionBar(bottomBar, report,
                                v -> openAllSolutions(report, v),
                                v -> openWrongSolutions(report, v));
                        getDialogManager().hideLoading();
                        // Share visibility is decided only after the report has loaded.
                        titleBar.setRightTextOrImage(shouldShowShareButton());
                        QuestionAnalytics.reportExerciseReportView(report);
                    }

                    // gotoIndex takes the index handed back by the answer card, so the solution
                    // page opens at that question.
                    private void openSolutionAt(Integer questionIndex) {
                        Router.getInstance().open(
                                getSelf(),
                                String.format("/%s/mkds/%s/solution?provinceId=%s&gotoIndex=%s&token=%s",
                                        tiCourse, mkdsId, mkdsReport.getProvinceId(),
                                        questionIndex, token));
                    }

                    private void openAllSolutions(MkdsReport report, View v) {
                        Router.getInstance().open(
                                getSelf(),
                                String.format("/%s/mkds/%s/solution?provinceId=%s&token=%s", tiCourse, mkdsId, mkdsReport.getProvinceId(), token));
                        QuestionAnalytics.reportExerciseReportClick(report, "全部解析");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    private void openWrongSolutions(MkdsReport report, View v) {
                        Router.getInstance().open(
                                getSelf(),
                                String.format("/%s/mkds/%s/solution?provinceId=%s&onlyError=true&token=%s", tiCourse, mkdsId,
                                        mkdsReport.getProvinceId(), token));
                        QuestionAnalytics.reportExerciseReportClick(report, "错题解析");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    // Any failure in the chain, including the not-ready error from
                    // checkReportReady, closes the screen after the base handling.
                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        finish();
                    }
                });
    }

    /**
     * Records the version for checkReportReady and fetchReport, then asks for the running status
     * using the exam id as a string.
     */
    private ObservableSource fetchStatusInfo(Api api, GlobalVersion globalVersion) throws Exception {
        this.globalVersion = globalVersion;
        return api.mkdsStatusInfo(mkdsId + "");
    }

    private MkdsReport mkdsReport;

    /**
     * Looks this exam up in the running list. If it is absent, cacheReport stays true. If it is
     * present with status 1022, cacheReport becomes false and the chain goes on. If it is present
     * with any other status, the case is logged remotely and an exception ends the chain.
     */
    private ObservableSource checkReportReady(RunningStatus runningStatus) throws Exception {
        boolean flag = true;
        cacheReport = true;
        for (JamStatusInfo info : runningStatus.getRunning()) {
            if (info.getId() != mkdsId) {
                continue;
            }
            if (info.getStatus() != 1022) {
                RemoteLogger.getInstance()
                        .logWithModule("error", "mkds", null,
                                String.format("report status illegal, tiCourse:%s, mkdsId:%s", tiCourse, mkdsId));
                flag = false;
            }
            // Reached for any matching entry, so a running exam never uses the cached report; the
            // break stops at the first match.
            cacheReport = false;
            break;
        }
        if (!flag) {
            throw new ApiRspContentException(-1, "报告还未生成，请等待报告生成");
        }
        // Re-emits the version saved by fetchStatusInfo so that fetchReport receives it.
        return Observable.just(globalVersion);
    }

    /**
     * Returns true when no entry has jamId, including for an empty list.
     */
    public static boolean notContainsJamId(List<JamStatusInfo> runningData, long jamId) {
        for (JamStatusInfo jamStatusInfo : runningData) {
            if (jamStatusInfo.getId() == jamId) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cache key comes from labelVersion. A finished exam may use a copy up to one day (86400
     * s) stale, while a running one sends no-cache.
     */
    private ObservableSource fetchReport(GlobalVersion globalVersion) throws Exception {
        this.globalVersion = globalVersion;
        return MkdsApis.createMkdsApi()
                .getMkdsReport(tiCourse, mkdsId, token,
                        MkdsApis.buildJamCacheKey(globalVersion.labelVersion),
                        cacheReport ? CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(1)) : "no-cache")
                .subscribeOn(IoScheduler.io());
    }

    private Jam jam;

    /**
     * Saves the report for onData and for the share and solution links, then fetches the exam for
     * the report's province using jamVersion.
     */
    private ObservableSource fetchJam(CdnApi cdnApi, TiRsp rsp) throws Exception {
        mkdsReport = (MkdsReport) rsp.getData();
        return cdnApi.jam(mkdsId, mkdsReport.getProvinceId(), globalVersion.jamVersion)
                .flatMap(jam -> saveJam(rsp, jam));
    }

    /**
     * Keeps the exam and passes the report response on, so the chain's element type stays the
     * report.
     */
    private ObservableSource saveJam(TiRsp rsp, Jam jam) throws Exception {
        this.jam = jam;
        return Observable.just(rsp);
    }

    private ObservableSource fetchPositionReport(TiRsp rsp) throws Exception {
        // Fetched only for finished exams whose enroll mode is non-zero and whose report has a
        // positive province id. Otherwise positionReport stays unset and reaches the mapper as
        // null.
        if (cacheReport && (jam.getEnrollMode() != 0) &&
                ((MkdsReport) rsp.getData()).getProvinceId() > 0) {
            return MkdsApis.createMkdsApi().getPositionReport(tiCourse, mkdsId, token,
                    MkdsApis.buildJamCacheKey(globalVersion.jamVersion))
                    .subscribeOn(IoScheduler.io())
                    .flatMap(positionReportTiRsp -> savePositionReport(rsp, positionReportTiRsp));
        }
        return Observable.just(rsp);
    }

    private ObservableSource savePositionReport(TiRsp rsp, TiRsp positionReportTiRsp) throws Exception {
        positionReport = (PositionReport) positionReportTiRsp.getData();
        return Observable.just(rsp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are matched whatever the resultCode. 201 refreshes the member banner and
        // 210 reloads the advert, each through the render built for its saved Data.
        if (requestCode == 201) {
            MemberReportRender render = (MemberReportRender) renderAdapter.getRender(memberReportData);
            render.refreshBanner(memberReportData);
        } else if (requestCode == 210) {
            AdvertRender render = (AdvertRender) renderAdapter.getRender(advertData);
            render.loadAdvert(advertData);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hidden when from is 21; otherwise shown only when the token is non-empty.
     */
    private boolean shouldShowShareButton() {
        if (from == 21) {
            return false;
        }
        if (!TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    private void showShareDialog() {
        // Ignores taps until the report has loaded.
        if (mkdsReport == null) {
            return;
        }
        // The dialog asks for share info per channel; each source builds that info lazily through
        // buildShareInfo.
        Callback2<Integer, ShareChannel.ShareInfoSource> callback2 = this::createShareChannel;
        ShareDialog dialog = new ShareDialog(this, dialogManager, callback2, ShareOrder.orderShort);
        dialog.show2(false);
        QuestionAnalytics.reportExerciseReportClick(
                mkdsReport, "分享");
    }

    /**
     * Builds the member report web page URL from the API base URL, the user id, the exam id,
     * tiCourse as prefix and the app version name.
     */
    private static String buildMockReportUrl(String tiCourse, long mkdsId) {
        return ApiHosts.getBaseUrl() +
                String.format("/mockreport/single.html?uid=%s&jamId=%s&prefix=%s&app_version=%s",
                        UserSession.getInstance().getUid(), mkdsId, tiCourse, FbAppConfig.getInstance().getVersionName());
    }

    private ShareChannel.ShareInfoSource createShareChannel(Integer shareChannel) {
        Callable<ShareInfo> callable = () -> buildShareInfo(shareChannel);
        return ShareChannels.createSource(callable, shareChannel);
    }

    private ShareInfo buildShareInfo(Integer shareChannel) throws Exception {
        ShareInfo shareInfo = new ShareInfo();
        String orgName = FbAppConfig.getInstance().getAppKey();
        // %% yields a literal percent sign after the rank. Score and rank both go through
        // ChineseNumberFormatter with argument 1.
        String shareContent = String.format("我参加了%s组织的%s，得%s分，击败了%s%%的模考考生（分享自@%s）",
                orgName, jam.getSubject(),
                ChineseNumberFormatter.format((float)mkdsReport.getScore(), 1),
                ChineseNumberFormatter.format((float)mkdsReport.getScoreRank(), 1),
                FbAppConfig.getInstance().getApiHost());
        String shareUrl = Api.buildShareUrl(tiCourse, mkdsReport.getShareId());
        shareInfo.setJumpUrl(shareUrl);
        shareInfo.setDescription(shareContent);
        shareInfo.setTitle(String.format("我参加了%s模考大赛，晒晒我的模考报告", orgName));
        // Channel 4 also gets plain text: the subject as a hashtag, then the description, then the
        // link.
        if (shareChannel.intValue() == 4) {
            shareInfo.setText(String.format("#%s#", jam.getSubject()) + shareContent + shareUrl);
        }
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(mkdsReport.getShareUrl(), true));
        // Channel 5 gets a native route back to this screen, a share token, and an image URL with
        // the QR flag off instead of on.
        if (shareChannel.intValue() == 5) {
            ShareUtils.RequestBody requestBody = new ShareUtils.RequestBody(1)
                    .add("jamId", mkdsReport.getJamStat().getJamId());
            shareInfo.setJumpText("查看报告详情");
            // Locale.US keeps the %d digits ASCII whatever the device locale is.
            shareInfo.setNativeUrl(
                    String.format(Locale.US, "/%s/report/mkds?jamId=%d&from=%d", tiCourse, mkdsId, this.from));
            ShareUtils.attachShareToken(tiCourse, shareInfo, requestBody);
            shareInfo.setImageUrl(ShareUtils.withShowQrFlag(mkdsReport.getShareUrl(), false));
        }
        shareInfo.setFrom(401);
        return shareInfo;
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public String getPageId() {
        return "practice.report";
    }

    /**
     * The report's statistics are final once the exam is absent from the given running list, as
     * checkReportReady decides for this screen.
     */
    public static boolean shouldShowStatistics(List<JamStatusInfo> running, long mkdsId) {
        // A null list counts as empty, so the result is true.
        if (running != null) {
            for (JamStatusInfo info : running) {
                if (info.getId() == mkdsId) {
                    return false;
                }
            }
        }
        return true;
    }

}
