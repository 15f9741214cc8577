/*
 * Shows a combined mock-exam report for a xingce and shenlun pair. onCreate chains the exam status
 * check, the report request, the exam metadata fetch and an optional position report fetch, each
 * step storing results in fields that the next step and onData read. onData turns these into
 * section data for the render registry; after loading, a share button may appear whose dialog
 * builds share text from the stored report, the exam and the two sub-scores. The xingce score
 * arrives as a route parameter and the shenlun score is derived from it.
 */
package com.vallenix.android.gwy.mkds.report.union;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.ApiHosts;
import unnamed.CacheControlHelper;
import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.ObservableSource;
import unnamed.PositionReportMapper;
import unnamed.RemoteLogger;
import unnamed.ReportRenderRegistry;
import io.reactivex.Observable;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareOrder;
import unnamed.UserSession;
import unnamed.WindowUtils;

public class UnionMkdsReportActivity extends BaseActivity {
    /**
     * Exam id from the path or the jamId parameter; tiCourse comes from the path and selects the
     * API clients and report URLs.
     */
    @PathVariable
    @RequestParam("jamId")
    long mkdsId;
    @PathVariable
    String tiCourse;
    @RequestParam
    String token;
    @RequestParam
    int from;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;

    /**
     * Defaults to 0 when the route omits it, in which case the whole total counts as the shenlun
     * score.
     */
    @RequestParam
    float xingceScore = 0;
    /**
     * Total score minus xingceScore, set in loadJam; e.g. a total of 130.5 with xingceScore 70
     * gives 60.5.
     */
    private float shenlunScore;

    private ReportRenderRegistry adapter;

    private MemberReportRender.Data memberReportData;

    /**
     * True only when the exam id is missing from the running list; it gates the one-day cache, the
     * position report request and the statistics sections.
     */
    private boolean useCache;

    private GlobalVersion globalVersion;
    private Jam jam;
    /**
     * Stays null unless loadPositionReport fetched it.
     */
    private PositionReport positionReport;
    /**
     * Set in loadJam; showShareDialog does nothing while it is null.
     */
    private MkdsReport report;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        titleBar.setTitle("联合报告");
        titleBar.setRightTextOrImage(false);
        // The right button stays hidden until onData decides whether to show it, so the share
        // dialog can only open after loading.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });

        bottomBar.setVisibility(View.GONE);

        adapter = new ReportRenderRegistry();
        adapter.registerRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
        adapter.registerRender(MemberReportRender.Data.class, MemberReportRender.class);

        getDialogManager().showProgress(this, "");
        Api api = Api.create(tiCourse);
        CdnApi cdnApi = CdnApi.create(tiCourse);

        // Steps run in order on the IO scheduler, each reading fields set by the one before, and
        // onData runs on the main thread.
        api.mkdsStatusInfo(mkdsId + "")
                .flatMap(this::checkReportReady)
                .flatMap(this::loadReport)
                .flatMap(rsp -> loadJam(cdnApi, rsp))
                .flatMap(rsp -> loadPositionReport(rsp))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<TiRsp<MkdsReport>>() {
                    @Override
                    public void onData(TiRsp<MkdsReport> rsp) {
                        MkdsReport report = rsp.getData();
                        List<Object> list = new ArrayList<>();
                        // Difficulty is passed as 0 here; the fraction is score over full mark,
                        // e.g. 120 of 200 gives 0.6.
                        ScoreRender.Data scoreData = new ScoreRender.Data("得分",
                                String.valueOf(ChineseNumberFormatter.format((float) report.getScore(), 1)),
                                "/" + report.getFullMark(),
                                (float) ((report.getScore()) / report.getFullMark()),
                                0);
                        scoreData.append(R.drawable.question_report_type_icon, "模考试卷", report.jamName)
                                .append(R.drawable.question_report_submit_time_icon, "模考时间", jam.getEnrollShareText());
                        list.add(scoreData);
                        if (jam.hasMemberReport()) {
                            memberReportData = new MemberReportRender.Data(tiCourse,
                                    buildReportUrl(tiCourse, mkdsId));
                            list.add(memberReportData);
                        }
                        // Statistics sections need the finished exam data; the position statistics
                        // entry is added only when the mapper returns non-null, which covers the
                        // case where no position report was fetched.
                        if (useCache) {
                            list.add(new ScoreStatisticsRender.Data(report));
                            PositionStatisticsRender.Data statData = PositionReportMapper.toStatisticsData(positionReport);
                            if (statData != null) {
                                list.add(statData);
                            }
                            // The chart takes the full mark truncated to an int, the user's score,
                            // and the exam's average score and sigma.
                            list.add(new ScoreDistributionRender.Data("模考得分分布图",
                                    new ReportDistView.DistData(
                                            (int) report.getFullMark(),
                                            report.getScore(),
                                            report.getJamStat().getAvgScore(),
                                            report.getJamStat().getSigma()))
                            );
                        }

                        adapter.renderAll(getSelf(), getSelf(), contentView, list);

                        // Shown only after the report is loaded, so showShareDialog finds report
                        // and jam set.
                        titleBar.setRightTextOrImage(shouldShowShareButton());

                        getDialogManager().dismissProgress();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        finish();
                    }
                });
    }

    /**
     * The status response itself becomes globalVersion, since RunningStatus is assignable to
     * GlobalVersion. The scan stops at the first entry for this exam id: no entry leaves useCache
     * true, an entry with status 1022 sets it false, and any other status logs remotely and
     * throws, which ends in handleError and closes the screen.
     */
    private ObservableSource<GlobalVersion> checkReportReady(RunningStatus runningStatus) throws Exception {
        globalVersion = runningStatus;
        boolean ready= true;
        useCache = true;
        for (JamStatusInfo status : runningStatus.getRunning()) {
            if (status.getId() != mkdsId) {
                continue;
            }

            // any status other than 1022 means the report is not ready yet
            if (status.getStatus() != 1022) {
                RemoteLogger.getInstance().logWithModule("error", "mkds", null, String.format("report status illegal, tiCourse:%s, " +
                        "mkdsId:%s", tiCourse, mkdsId));
                ready = false;
            }
            useCache = false;
            break;
        }
        if (!ready) {
            throw new ApiRspContentException(-1, "报告还未生成，请等待报告生成");
        }
        return Observable.just(globalVersion);
    }

    /**
     * Cache key from labelVersion; one-day max-stale header when useCache is true, otherwise
     * no-cache.
     */
    private ObservableSource<TiRsp<MkdsReport>> loadReport(GlobalVersion globalVersion) throws Exception {
        return MkdsApis.createMkdsApi().getMkdsReport(tiCourse,
                mkdsId,
                token,
                MkdsApis.buildJamCacheKey(globalVersion.labelVersion),
                useCache ? CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(1))
                        : "no-cache")
                .subscribeOn(IoScheduler.io());
    }

    /**
     * Stores the report and derives shenlunScore before asking for the exam metadata, which here
     * also takes the report's province id.
     */
    private ObservableSource<TiRsp<MkdsReport>> loadJam(CdnApi api,
            TiRsp<MkdsReport> rsp) throws Exception {
        this.report = rsp.getData();
        shenlunScore = (float) (rsp.getData().getScore() - xingceScore);
        return api.jam(mkdsId, rsp.getData().getProvinceId(), globalVersion.jamVersion)
                .flatMap(jam -> attachJam(rsp, jam));
    }

    private ObservableSource<TiRsp<MkdsReport>> attachJam(TiRsp<MkdsReport> rsp,
            Jam jam) throws Exception {
        this.jam = jam;
        return Observable.just(rsp);
    }

    /**
     * The position report is requested only when useCache is true, the exam's enroll mode is
     * non-zero and the province id is positive, with a cache key from jamVersion; otherwise the
     * report response passes straight through and positionReport stays null.
     */
    private ObservableSource<TiRsp<MkdsReport>> loadPositionReport(TiRsp<MkdsReport> rsp) throws Exception {
        if (useCache && jam.getEnrollMode() != 0 && rsp.getData().getProvinceId() > 0) {
            return MkdsApis.createMkdsApi().getPositionReport(tiCourse,
                    mkdsId,
                    token,
                    MkdsApis.buildJamCacheKey(globalVersion.jamVersion))
                    .subscribeOn(IoScheduler.io())
                    .flatMap(rsp2 -> attachPositionReport(rsp, rsp2));
        }
        return Observable.just(rsp);
    }

    /**
     * Keeps the position data and re-emits the report response, so the chain still carries
     * TiRsp<MkdsReport> to onData.
     */
    private ObservableSource<TiRsp<MkdsReport>> attachPositionReport(TiRsp<MkdsReport> rsp,
            TiRsp<PositionReport> rsp2) throws Exception {
        this.positionReport = rsp2.getData();
        return Observable.just(rsp);
    }

    /**
     * Only request code 201 is handled here, refreshing the member banner; all other codes go to
     * the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 201) {
            ((MemberReportRender) adapter.getRender(memberReportData)).refreshBanner(memberReportData);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return com.vallenix.android.gwy.question.R.layout.question_report_activity;
    }

    public boolean useImmersiveStatusBar() {
        return true;
    }

    // no share button when opened from source 21 or without a token
    private boolean shouldShowShareButton() {
        return from != 21 && !CollectionUtils2.isEmpty(token);
    }

    private void showShareDialog() {
        if (report == null) {
            return;
        }

        new ShareDialog(this, dialogManager, integer -> buildShareItem(integer), ShareOrder.orderShort)
                .show2(false);
    }

    /**
     * Passes buildShareInfo as a lambda, so building the info waits until the source calls it for
     * the chosen channel.
     */
    private ShareChannel.ShareInfoSource buildShareItem(Integer integer) {
        return ShareChannels.createSource(() -> buildShareInfo(integer), integer);
    }

    /**
     * Title and description are set for every channel; the switch then adds channel-specific jump
     * URLs and text, and channel 5 further overrides the image and adds an in-app route.
     */
    private ShareInfo buildShareInfo(Integer target) throws Exception {
        ShareInfo shareInfo = new ShareInfo();
        String actionUrl = FbAppConfig.getInstance().getAppKey() + "－做题上课一站式服务平台";
        // The doubled percent sign prints one literal percent after the rank value.
        String text = String.format("我在%s中行测%s分，申论%s分，击败%s%%考生。",
                jam.getSubject(),
                ChineseNumberFormatter.format(xingceScore, 1),
                ChineseNumberFormatter.format(shenlunScore, 1),
                ChineseNumberFormatter.format((float) report.getScoreRank(), 1));

        shareInfo.setTitle(actionUrl);
        shareInfo.setDescription(text);
        // channels 0-3 link to the app download page, channel 4 shares text with a link
        switch (target) {
            case 0:
            case 1:
            case 2:
            case 3:
                shareInfo.setJumpUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.vallenix.android.servant");
                break;
            case 4:
                shareInfo.setText(String.format("#%s#", jam.getSubject()) + text +
                        "http://share.example/xingce?url_type=39&object_type=webpage&pos=1");
                shareInfo.setJumpUrl("http://share.example/xingce?url_type=39&object_type=webpage&pos=1");
                break;
            default:
                break;
        }

        // The QR flag is on here for all channels; channel 5 replaces this image URL with the flag
        // off.
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(report.getShareUrl(), true));
        // channel 5 shares inside the app
        if (target == 5) {
            shareInfo.setJumpText("查看报告详情");
            // Locale.US keeps %f using a dot as decimal separator; %f writes xingceScore with six
            // decimals.
            shareInfo.setNativeUrl(String.format(Locale.US, "/%s/report/unionMkds?jamId=%d&xingceScore=%f", tiCourse, mkdsId, xingceScore));
            ShareUtils.RequestBody requestBody = new ShareUtils.RequestBody(1)
                    .add("jamId", mkdsId);
            ShareUtils.attachShareToken(tiCourse, shareInfo, requestBody);
            shareInfo.setImageUrl(ShareUtils.withShowQrFlag(report.getShareUrl(), false));
        }
        shareInfo.setFrom(401);
        return shareInfo;
    }

    /**
     * Reads only its arguments and global singletons; the query carries the user id, jam id,
     * course prefix and app version.
     */
    private static String buildReportUrl(String tiCourse, long jamId) {
        return ApiHosts.getHost() + String.format("/mockreport/combine.html?uid=%s&jamId=%s&prefix=%s&app_version=%s",
                UserSession.getInstance().getUserId(), jamId, tiCourse,
                FbAppConfig.getInstance().getVersionName());
    }
}
