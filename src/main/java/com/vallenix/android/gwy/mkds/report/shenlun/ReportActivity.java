/*
 * Shows a shenlun mock-exam report screen. onCreate chains network calls for a global data
 * version, the exam's running status, the report and the exam metadata, then builds section data
 * objects and renders them into contentView. Each chain step stores what it fetched in fields
 * (globalVersion, useCache, report, jam) that later steps and onData read, so the steps depend on
 * running in the chained order. If the exam is still listed as running with a status other than
 * 1022, the chain fails and the activity closes.
 */
package com.vallenix.android.gwy.mkds.report.shenlun;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.CdnApi;
import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.mkds.api.MkdsApis;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.gwy.mkds.report.MemberReportRender;
import com.vallenix.android.gwy.mkds.report.ScoreStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunExerciseSummaryRender;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ApiHosts;
import unnamed.CacheControlHelper;
import unnamed.ChineseNumberFormatter;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.ObservableSource;
import unnamed.QuestionAnalytics;
import unnamed.RemoteLogger;
import unnamed.ReportRenderRegistry;
import unnamed.RouteRequest;
import unnamed.Router;
import io.reactivex.Observable;
import unnamed.UserSession;
import unnamed.WindowUtils;

public class ReportActivity extends BaseActivity {
    /**
     * Exam id, taken from the route path or from a jamId or exerciseId parameter; it selects the
     * status entry, the report and the exam metadata.
     */
    @PathVariable
    @RequestParam(alternate = {"jamId", "exerciseId"})
    long mkdsId;
    /**
     * Passed unchanged to the report request.
     */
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
     * Maps each section data class to its render class; onActivityResult later asks it for the
     * render instance behind a stored data object.
     */
    private ReportRenderRegistry adapter;
    private ShenlunExerciseReport report;

    private String tiCourse = "shenlun";

    private MemberReportRender.Data memberReportData;
    private AdvertRender.Data advertData;

    /**
     * Set by checkReportReady: true when the exam id is absent from the running list, which allows
     * a cached report up to one day old and adds the score statistics section; false when the exam
     * is listed.
     */
    private boolean useCache;

    /**
     * globalVersion supplies labelVersion for the report cache key and jamVersion for the exam
     * request; jam is set by attachJam before onData runs and decides whether the member report
     * section appears.
     */
    private GlobalVersion globalVersion;
    private Jam jam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        titleBar.setTitle("模考报告");
        titleBar.setRightTextOrImage(false);

        // Registers the data-to-render pairs before any request starts, so they are in place when
        // onData calls renderAll.
        adapter = new ReportRenderRegistry();
        adapter.registerRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
        adapter.registerRender(MemberReportRender.Data.class, MemberReportRender.class);
        adapter.registerRender(ShenlunExerciseSummaryRender.SummaryData2.class, ShenlunExerciseSummaryRender.class);

        // The progress dialog stays up until onData dismisses it.
        getDialogManager().showProgress(this, "");
        Api api = Api.create(tiCourse);
        CdnApi cdnApi = CdnApi.create(tiCourse);

        // Each flatMap starts only after the previous call emits, and later steps read fields the
        // earlier ones wrote; the chain runs on the IO scheduler and delivers to onData on the
        // main thread, where views are touched.
        api.globalDataVersion()
                .flatMap(globalVersion -> loadStatusInfo(api, globalVersion))
                .flatMap(this::checkReportReady)
                .flatMap(this::loadReport)
                .flatMap(globalVersionTiRsp -> loadJam(cdnApi, globalVersionTiRsp))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<TiRsp<ShenlunExerciseReport>>() {
                    @Override
                    public void onData(TiRsp<ShenlunExerciseReport> rsp) {
                        ShenlunExerciseReport report = rsp.getData();
                        List<Object> list = new ArrayList<>();
                        // The fourth argument is the score fraction, e.g. 72 out of 100 gives
                        // 0.72, and the fifth is the report's difficulty.
                        ScoreRender.Data scoreData = new ScoreRender.Data("得分",
                                String.valueOf(ChineseNumberFormatter.format((float) report.getScore(), 1)),
                                "/" + report.getFullMark(),
                                (float) ((report.getScore()) / report.getFullMark()),
                                (float) report.getDifficulty());
                        long time = report.getJamEndTime();
                        scoreData.append(R.drawable.question_report_type_icon, "模考试卷", report.getName())
                                .append(R.drawable.question_report_submit_time_icon, "模考时间", ScoreRender.formatScore(time))
                                .append(0, "参加模考人数：", String.valueOf(report.getJamStat().getTotalUser()));
                        list.add(scoreData);
                        // jam is non-null here because attachJam ran earlier in the chain.
                        if (jam.hasMemberReport()) {
                            memberReportData = new MemberReportRender.Data(tiCourse, ReportActivity.this.buildReportUrl(
                                    jam.getId()));
                            list.add(memberReportData);
                        }
                        // Score statistics appear only when the exam was not in the running list.
                        if (useCache) {
                            list.add(new ScoreStatisticsRender.Data(report));
                        }

                        list.add(new ShenlunExerciseSummaryRender.SummaryData2(report, true));
                        advertData = new AdvertRender.Data(RecLectureUtils.Type.MKDS, tiCourse, mkdsId);
                        list.add(advertData);
                        adapter.renderAll(getSelf(), getSelf(), contentView, list);

                        // The bottom bar gets one button that opens the shenlun analysis route for
                        // this exam's jam id.
                        SolutionBar solutionBar = new SolutionBar(bottomBar.getContext());
                        solutionBar.setButtons(null, "查看批改详情", null, view1 -> {
                            Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                                    .setUrl("/shenlun/analysis/mkds")
                                    .putParam("jamId", jam.getId())
                                    .build());
                            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                        });
                        bottomBar.addView(solutionBar);

                        getDialogManager().dismissProgress();

                        QuestionAnalytics.reportExerciseReportView(report);
                    }

                    // Any failure in the chain, including the not-ready exception from
                    // checkReportReady, closes the screen after the base handling.
                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        finish();
                    }
                });
    }

    /**
     * Stores the version for later steps before requesting the status list; the id is sent as a
     * string.
     */
    private ObservableSource<RunningStatus> loadStatusInfo(Api api, GlobalVersion version) throws Exception {
        globalVersion = version;
        return api.mkdsStatusInfo(mkdsId + "");
    }

    /**
     * Scans the running list and stops at the first entry with this exam id. Example: the list
     * holds id 5 with status 1022 and mkdsId is 5, so ready stays true and useCache becomes false;
     * with no entry for 5, useCache stays true. A matching entry with any other status is logged
     * remotely and throws, ending the chain in handleError.
     */
    private ObservableSource<GlobalVersion> checkReportReady(RunningStatus runningStatus) throws Exception {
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
        // Re-emits the version stored by loadStatusInfo so loadReport receives it.
        return Observable.just(globalVersion);
    }

    /**
     * Requests the report with a cache key built from labelVersion; the last argument is a one-day
     * (86400 seconds) max-stale header when useCache is true, otherwise no-cache.
     */
    private ObservableSource<TiRsp<ShenlunExerciseReport>> loadReport(GlobalVersion globalVersion)
            throws Exception {
        this.globalVersion = globalVersion;
        return MkdsApis.createMkdsApi().getShenlunMkdsReport(tiCourse,
                mkdsId,
                token,
                MkdsApis.buildJamCacheKey(globalVersion.labelVersion),
                useCache ? CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(1))
                        : "no-cache")
                .subscribeOn(IoScheduler.io());
    }

    /**
     * Keeps the report, then fetches the exam metadata for jamVersion; attachJam stores it and
     * passes the original report response on, so onData still receives the report.
     */
    private ObservableSource<TiRsp<ShenlunExerciseReport>> loadJam(CdnApi api,
            TiRsp<ShenlunExerciseReport> rsp) throws Exception {
        this.report = rsp.getData();
        return api.jam(mkdsId, globalVersion.jamVersion)
                .flatMap(jam -> attachJam(rsp, jam));
    }

    private ObservableSource<TiRsp<ShenlunExerciseReport>> attachJam(TiRsp<ShenlunExerciseReport> rsp,
            Jam jam) throws Exception {
        this.jam = jam;
        return Observable.just(rsp);
    }

    /**
     * Request code 201 refreshes the member report banner and 210 reloads the advert, each through
     * the render the registry made for the stored data object; other codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 201) {
            ((MemberReportRender) adapter.getRender(memberReportData)).refreshBanner(memberReportData);
        } else if (requestCode == 210) {
            ((AdvertRender) adapter.getRender(advertData)).loadAdvert(advertData);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return com.vallenix.android.gwy.question.R.layout.question_report_activity;
    }

    /**
     * Builds the member report page address from the API host, the user id, the jam id and the app
     * version name.
     */
    private String buildReportUrl(int jamId) {
        return String.format("%s/mockreport/shenlun.html?uid=%s&jamId=%s&app_version=%s",
                ApiHosts.getHost(), UserSession.getInstance().getUserId(), jamId,
                FbAppConfig.getInstance().getVersionName());
    }

    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public String getPageName() {
        return "practice.report";
    }
}
