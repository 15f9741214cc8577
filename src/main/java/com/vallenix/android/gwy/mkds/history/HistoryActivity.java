/*
 * Shows past exam results grouped by label as a chart of the user's score against the average,
 * both as percentages, with a detail panel for the point in focus. On create it runs one RxJava
 * chain: the entrance info (a failure is replaced by an empty one), then the global data version,
 * then the waiting reports, then the report list. The chain stores entranceInfo, globalVersion and
 * combineJamIds in fields as it goes, and later steps read them. The result is grouped by jam
 * label, and the label of the report with the latest end time is shown first; a popup switches
 * labels. Each focus change calls showReport, which fills the panel and starts a union-report
 * request, cancelling the previous one through reportDisposable; onDestroy also disposes it.
 */
package com.vallenix.android.gwy.mkds.history;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.business.advert.assistant.AssistantEntranceInfo;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.mkds.api.MkdsApis;
import com.vallenix.android.gwy.mkds.api.MkdsJamApi;
import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.MkdsReport;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.RemoteReportRepository;
import unnamed.CacheControlHelper;
import unnamed.CollectionUtils2;
import unnamed.CourseSetManager;
import unnamed.DensityUtils2;
import io.reactivex.disposables.Disposable;
import unnamed.ImageLoader;
import unnamed.ChineseNumberFormatter;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.QuizManager;
import unnamed.RouteRequest;
import unnamed.Router;
import io.reactivex.schedulers.Schedulers;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.WebPageLauncher;

/**
 * 历史记录
 */
public class HistoryActivity extends BaseActivity {
    /**
     * HistoryActivity_ViewBinding assigns these views by id, so they cannot be private.
     */
    @BindView(R.id.load_fail_container)
    ViewGroup loadFailContainer;
    @BindView(R.id.history_item_container)
    ViewGroup reportItemContainer;
    @BindView(R.id.history_label_bg)
    View labelContainer;
    @BindView(R.id.history_label_text)
    TextView currLabelView;
    @BindView(R.id.history_label_expand_icon)
    ImageView labelExpandIconView;
    /**
     * The chart's focus index chooses which report showReport puts in the panel.
     */
    @BindView(R.id.history_graph)
    SeriesLinearView historyView;

    /**
     * Course key used in every API call and route path built here; the shown code never assigns
     * it.
     */
    @PathVariable
    private String tiCourse;

    /**
     * Set on the io thread by fetchGlobalVersion. It may be null, and showEntrance skips null.
     */
    private AssistantEntranceInfo entranceInfo;
    /**
     * Looked up again on each showReport, because the report item is inflated fresh each time.
     */
    ImageView advertImage;
    View advertPanel;
    /**
     * Union jam ids from the waiting reports; fetchUnionJamReport makes no request for these. It
     * starts empty, and a null from the server is replaced, so the loop never sees a null list.
     */
    List<Integer> combineJamIds = new ArrayList<>();
    /**
     * Stored before the waiting reports are fetched; loadUnionReports passes it on, and each
     * showReport reads its jamVersion and labelVersion.
     */
    GlobalVersion globalVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadHistory();
    }

    /**
     * 首先加载导流数据，如果加载失败，也不影响部情况的，继续后面的流程
     * 然后加载本期成绩小结，等本期成绩小结反馈后，再加载本期的联合刷题报告
     */
    private void loadHistory() {
        // Both onData and onApiException dismiss this dialog, so a retry can show it again.
        getDialogManager().showProgress(getSelf(), "");

        // The four steps run one after another on the io thread, each using the previous single
        // response. Only the subscriber runs on the main thread.
        MarketApi.create().getEntranceInfo("15", CourseSetManager.getInstance().getCurrentPrefix(), QuizManager.getInstance().getQuizId(), tiCourse)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(HistoryActivity::onEntranceError)
                .concatMap(this::fetchGlobalVersion)
                .flatMap(this::fetchWaitingReports)
                .flatMap(this::loadUnionReports)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<BriefReport>>() {
                    @Override
                    public void onData(List<BriefReport> data) {
                        getDialogManager().dismissProgress();

                        // An empty or missing list shows the empty layout in the same container
                        // the fail view uses.
                        if (CollectionUtils2.isEmpty(data)) {
                            showEmpty();
                        } else {
                            List<IdName> labelList = new ArrayList<>();
                            Map<Integer, List<BriefReport>> labelHistoryMap = new HashMap<>();
                            IdName currLabel = null;
                            BriefReport currReport = null;

                            // A report without a label is skipped entirely: it is neither grouped
                            // nor considered for the current report. Within a label, reports keep
                            // input order, and a label enters labelList when it is first seen.
                            for (BriefReport briefReport : data) {
                                IdName jamLabel = briefReport.getJamLabel();
                                if (jamLabel == null) {
                                    continue;
                                }

                                // The strict comparison keeps the first of equal end times; for
                                // end times 5, 9, 9 the first report with 9 wins.
                                if (currReport == null || briefReport.getEndTime() > currReport.getEndTime()) {
                                    currReport = briefReport;
                                }

                                Integer labelId = briefReport.getJamLabel().getId();
                                List<BriefReport> briefReportList = labelHistoryMap.get(labelId);
                                if (briefReportList == null) {
                                    briefReportList = new ArrayList<>();
                                    labelHistoryMap.put(labelId, briefReportList);
                                    labelList.add(jamLabel);
                                }

                                briefReportList.add(briefReport);
                            }

                            // Reversed, so the label seen last is listed first: seen in the order
                            // A, B, C, the popup lists C, B, A.
                            Collections.reverse(labelList);

                            // currReport is null only when every report lacked a label; bindLabel
                            // then shows the empty view.
                            if (currReport != null) {
                                currLabel = currReport.getJamLabel();
                            }

                            showHistory(labelList, labelHistoryMap, currLabel);
                        }
                    }

                    @Override
                    public void onApiException(ApiException exception) {
                        super.onApiException(exception);

                        getDialogManager().dismissProgress();
                        // showLoadFail makes the container a retry button.
                        showLoadFail();
                    }
                });
    }

    /**
     * Turns an entrance failure into EMPTY_ENTRANCE_INFO so the chain goes on instead of reaching
     * onApiException.
     */
    private static ObservableSource<BaseRsp<AssistantEntranceInfo>> onEntranceError(Throwable throwable) throws Exception {
        return Observable.just(AssistantEntranceInfo.EMPTY_ENTRANCE_INFO);
    }

    /**
     * Keeps the entrance data as a side effect. The raw BaseRsp needs a cast, and the response is
     * not passed down the chain.
     */
    private ObservableSource<GlobalVersion> fetchGlobalVersion(BaseRsp baseRsp) throws Exception {
        if (baseRsp != null) {
            this.entranceInfo = (AssistantEntranceInfo) baseRsp.getData();
        }
        return Api.create(tiCourse).globalDataVersion();
    }

    private ObservableSource<Api.WaitingReportV2> fetchWaitingReports(GlobalVersion globalVersion) throws Exception {
        this.globalVersion = globalVersion;
        return Api.create(tiCourse).waitingReportsV2();
    }

    /**
     * The repository receives globalVersion saved in the previous step, because flatMap passes
     * only the waiting report.
     */
    private ObservableSource<List<BriefReport>> loadUnionReports(Api.WaitingReportV2 waitingReportV2) throws Exception {
        combineJamIds = waitingReportV2.combineJamIds;
        if (combineJamIds == null) {
            combineJamIds = new ArrayList<>();
        }
        return new RemoteReportRepository().loadReports(tiCourse, this.globalVersion, waitingReportV2.waitingReportList);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mkds_history_activity;
    }

    /**
     * removeAllViews first, so repeated failures or a failure after the empty view do not stack
     * layouts.
     */
    private void showLoadFail() {
        loadFailContainer.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.load_fail_content, loadFailContainer);
        loadFailContainer.setVisibility(View.VISIBLE);
        ((TextView) loadFailContainer.findViewById(R.id.fail_view)).setText(R.string.mkds_load_fail);
        loadFailContainer.setOnClickListener(this::onRetryClick);
    }

    /**
     * Runs the whole chain again, including the entrance info and the progress dialog.
     */
    private void onRetryClick(View view) {
        loadHistory();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showEmpty() {
        loadFailContainer.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.mkds_history_empty, loadFailContainer);
        loadFailContainer.setVisibility(View.VISIBLE);
    }

    private void showHistory(List<IdName> labelList, Map<Integer, List<BriefReport>> labelHistoryMap, IdName currLabel) {
        // Hides the fail or empty overlay that an earlier attempt may have left visible.
        loadFailContainer.setVisibility(View.GONE);
        bindLabel(labelList, labelHistoryMap, currLabel);
    }

    private void bindLabel(List<IdName> labelList, Map<Integer, List<BriefReport>> labelHistoryMap, IdName currLabel) {
        if (currLabel == null) {
            showEmpty();
            return;
        }
        // The listener captures both collections, so each popup is built from the same grouping.
        labelContainer.setOnClickListener((view) -> showLabelPopup(labelList, labelHistoryMap, view));
        currLabelView.setText(currLabel.getName());
        showSeries(labelHistoryMap.get(currLabel.getId()));
    }

    /**
     * PopupWindow的参数说漏了API参数是px，可以直接使用DensityUtils
     */
    private void showLabelPopup(List<IdName> labelList, Map<Integer, List<BriefReport>> labelHistoryMap, View view) {
        // The arrow points up while the popup is open; resetLabelIcon turns it back on dismiss.
        labelExpandIconView.setImageResource(R.drawable.mkds_history_arrow_up);

        PopupWindow labelPopup = createLabelPopup(getSelf(), labelList, (idName) -> {
            selectLabel(labelHistoryMap, idName);
        });
        // The 8 dp offset is converted to pixels because PopupWindow takes pixels.
        labelPopup.showAsDropDown(labelContainer, DensityUtils2.dp2px(8.0F), 0);
        labelPopup.setOnDismissListener(this::resetLabelIcon);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void selectLabel(Map<Integer, List<BriefReport>> labelHistoryMap, IdName idName) {
        currLabelView.setText(idName.getName());
        showSeries(labelHistoryMap.get(idName.getId()));
    }

    private void resetLabelIcon() {
        labelExpandIconView.setImageResource(R.drawable.mkds_history_arrow_down);
    }

    /**
     * Axis ticks in percent, matching the 0–100 values showSeries computes from score / fullMark.
     */
    private static int[] scoreTicks = {0, 20, 40, 60, 80, 100};

    /**
     * Builds two series with one entry per report in list order, so chart index i maps to
     * reports.get(i).
     */
    private void showSeries(List<BriefReport> reports) {
        historyView.setSelectListener(new SeriesLinearView.SelectListener() {
            // The flag lives in each new listener, so every label switch scrolls to the newest
            // point once, on the first draw.
            boolean scrolled = false;

            @Override
            public void onFocusChanged(int index) {
                showReport(reports.get(index));
            }

            @Override
            public void onDrawn() {
                if (!scrolled) {
                    scrolled = true;
                    historyView.scrollToEnd();
                }
            }

            @Override
            public void onTouchStateChanged(boolean state) {
            }
        });

        List<SeriesLinearView.SeriesEntry> myEntryList = new ArrayList<>();
        List<SeriesLinearView.SeriesEntry> avgEntryList = new ArrayList<>();
        for (BriefReport report : reports) {
            // A score of -1 marks a report not yet out; both series get an empty point labelled 本期
            // with "?".
            if (report.getScore() == -1) {
                myEntryList.add(new SeriesLinearView.SeriesEntry(SeriesLinearView.SeriesEntry.emptyValue, "本期", "?"));
                avgEntryList.add(new SeriesLinearView.SeriesEntry(SeriesLinearView.SeriesEntry.emptyValue, "本期", "?"));
            } else {
                String startTime = formatDate(report.getStartTime());
                /**
                 * 还是有可能fullMark得不到，为0的
                 */
                float myPercent = report.getFullMark() == 0 ? 0 : (float) report.getScore() / report.getFullMark() * 100;
                // Scaled the same way as the line above: score 72 and avg 90 with fullMark 120
                // give 60.0 and 75.0.
                float avgPercent = report.getFullMark() == 0 ? 0 : (float) report.getAvgScore() / report.getFullMark() * 100;
                myEntryList.add(new SeriesLinearView.SeriesEntry(myPercent, startTime, formatScore(report.getScore())));
                avgEntryList.add(new SeriesLinearView.SeriesEntry(avgPercent, startTime, formatScore(report.getAvgScore())));
            }
        }
        historyView.setData(scoreTicks, myEntryList, avgEntryList);

        // The focus index is read after setData, and that report fills the panel.
        showReport(reports.get(historyView.getFocusIndex()));
    }

    private static String formatDate(long timestamp) {
        // "M/d" has no zero padding and uses the default time zone; 5 March prints as 3/5.
        SimpleDateFormat format = new SimpleDateFormat("M/d");
        return format.format(new Date(timestamp));
    }

    private static String formatScore(double score) {
        // Shared by both series; appends 分 to the value from ChineseNumberFormatter, called with
        // argument 1.
        return String.format("%s分", ChineseNumberFormatter.format((float) score, 1));
    }

    /**
     * 显示选中期的成绩小结，并异步加载本期的联合刷题报告
     */
    private void showReport(BriefReport report) {
        // Disposing first stops a late union result from binding to a ViewBinder whose views are
        // removed below.
        if (reportDisposable != null) {
            reportDisposable.dispose();
        }

        reportItemContainer.removeAllViews();

        // A report not yet out gets the waiting layout only, with no entrance and no union
        // request.
        if (report.getScore() == -1) {
            LayoutInflater.from(getSelf()).inflate(R.layout.mkds_history_waiting_report, reportItemContainer, true);
            return;
        }

        LayoutInflater.from(getSelf()).inflate(R.layout.mkds_history_report_item, reportItemContainer, true);
        ViewBinder viewBinder = new ViewBinder(reportItemContainer);
        // The beat percent is scoreRank × 100 followed by a literal %, so 0.853 is shown as 85.3
        // through the formatter.
        viewBinder.setText(R.id.mkds_title, report.getSubject())
                .setText(R.id.mkds_user_count, String.format("%s人参加", report.getTotalUser()))
                .setText(R.id.mkds_mine_score, String.format("%s分", ChineseNumberFormatter.format((float) report.getScore(), 1)))
                .setText(R.id.mkds_beat_percent, String.format("%s%%", ChineseNumberFormatter.format(report.getScoreRank() * 100.0F, 1)));
        viewBinder.setOnClickListener(R.id.view_report, (view) -> onReportClick(report, view));

        advertImage = (ImageView) viewBinder.getView(R.id.advert);
        advertPanel = viewBinder.getView(R.id.advertPanel);

        // The entrance info is shown again in each freshly inflated item.
        showEntrance(entranceInfo);

        // globalVersion is already set here, because showReport runs only after loadHistory has
        // delivered data.
        reportDisposable = loadUnionReportList(tiCourse, globalVersion, report, combineJamIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (List<ExerciseReport> jams) -> bindUnionReport(viewBinder, report, jams),
                        this::onJamError);
    }

    Disposable reportDisposable;

    @Override
    public void onDestroy() {
        // Disposing stops a pending union request from touching views after the activity is
        // destroyed.
        if (reportDisposable != null) {
            reportDisposable.dispose();
            reportDisposable = null;
        }
        super.onDestroy();
    }

    private void onReportClick(BriefReport report, View view) {
        // With tiCourse "xc" and report id 12, this opens /xc/mkds/12/report.
        Router.getInstance().open(getSelf(), String.format("/%s/mkds/%s/report", tiCourse, report.getId()));

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindUnionReport(ViewBinder viewBinder, BriefReport report, List<ExerciseReport> jams) throws Exception {
        // The request is finished, so there is nothing left to dispose.
        reportDisposable = null;

        // Only the first union report is used, and an empty list hides the button.
        ExerciseReport jam = CollectionUtils2.isEmpty(jams) ? null : jams.get(0);

        if (jam != null) {
            int jamId = jam.getId();
            viewBinder.setVisibility(R.id.view_union_report, View.VISIBLE);
            // jamId is captured now, so the click keeps this report's id.
            viewBinder.setOnClickListener(R.id.view_union_report, (view) -> onUnionReportClick(jamId, report, view));
            return;
        }

        viewBinder.setVisibility(R.id.view_union_report, View.GONE);
    }

    private void onUnionReportClick(int jamId, BriefReport report, View view) {
        String url = String.format("/%s/mkds/union/%s/report", tiCourse, jamId);

        RouteRequest request = new RouteRequest.Builder().setUrl(url)
                .putParam("xingceScore", report.getScore())
                .build();
        Router.getInstance().open(getSelf(), request);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * After an error the union button keeps its visibility from the inflated layout.
     */
    private void onJamError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        reportDisposable = null;
    }

    /**
     * Adds one 38 dp row per label, in labelList order; each row's click reports its label and
     * closes the popup.
     */
    private static PopupWindow createLabelPopup(Context context, List<IdName> labelList, ValueConsumer<IdName> consumer) {
        LinearLayout bg = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mkds_history_label_pop_bg, null, false);
        // The popup is focusable.
        PopupWindow popupWindow = new PopupWindow(bg, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        for (IdName labelIdName : labelList) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.mkds_history_label_pop_item, null, false);
            item.setText(labelIdName.getName());
            item.setOnClickListener((view) -> onLabelItemClick(consumer, labelIdName, popupWindow, view));
            bg.addView(item, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils2.dp2px(38.0F));
        }

        return popupWindow;
    }

    /**
     * Dismissing triggers the dismiss listener set in showLabelPopup, which resets the arrow icon.
     */
    private static void onLabelItemClick(ValueConsumer<IdName> consumer, IdName labelIdName, PopupWindow popupWindow, View view) {
        if (consumer != null) {
            consumer.accept(labelIdName);
        }
        popupWindow.dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 查询本期的联合刷题报告，已在合并列表中的不再查询
     */
    private static Observable<List<ExerciseReport>> loadUnionReportList(String tiCourse, GlobalVersion globalVersion, BriefReport report, List<Integer> combineJamIds) {
        MkdsJamApi mkdsJamApi = MkdsJamApi.createJamApi();
        // The jam is requested with jamVersion, and its unionJamId decides whether a second
        // request follows.
        return mkdsJamApi.getJam(tiCourse, report.getId(), globalVersion.jamVersion)
                .flatMap((TiRsp<Jam> rsp) -> fetchUnionJamReport(combineJamIds, tiCourse, globalVersion, rsp));
    }

    private static ObservableSource fetchUnionJamReport(List<Integer> combineJamIds, String tiCourse, GlobalVersion globalVersion, TiRsp<Jam> rsp) throws Exception {
        Jam jam = rsp.getData();
        List<ExerciseReport> resultList = new ArrayList<>();
        // A unionJamId of 0 means there is no union exam, so an empty list is emitted.
        if (jam.getUnionJamId() == 0) {
            return Observable.just(resultList);
        }

        int exerciseId = jam.getUnionJamId();
        boolean hasCompleted = false;
        // Integer id is unboxed for the comparison. A match means the union exam is in the
        // combined list, so no request is made.
        for (Integer id : combineJamIds) {
            if (id == exerciseId) {
                hasCompleted = true;
                break;
            }
        }

        if (hasCompleted) {
            return Observable.just(resultList);
        }

        // Asks for a cache entry keyed by labelVersion that may be up to one day (86400 s) stale.
        // An error emits the list as it stands, empty, so the button is hidden instead of
        // onJamError running.
        return MkdsApis.createMkdsApi().getMkdsReport(tiCourse, jam.getUnionJamId(), null, MkdsApis.buildJamCacheKey(globalVersion.labelVersion), CacheControlHelper.maxStaleHeader(TimeUnit.DAYS.toSeconds(1)))
                .flatMap((TiRsp<MkdsReport> reportRsp) -> appendMkdsReport(exerciseId, resultList, reportRsp))
                .onErrorReturnItem(resultList);
    }

    private static ObservableSource appendMkdsReport(int exerciseId, List<ExerciseReport> resultList, TiRsp<MkdsReport> reportRsp) throws Exception {
        MkdsReport mkdsReport = reportRsp.getData();
        // Records the union jam id on the report before adding it to the shared result list.
        mkdsReport.setExerciseId(exerciseId);
        resultList.add(mkdsReport);
        return Observable.just(resultList);
    }

    private void showEntrance(final AssistantEntranceInfo entranceInfo) {
        // Null when the entrance response carried no data.
        if (entranceInfo == null) {
            return;
        }
        // The advert views exist only after showReport has inflated a report item.
        if (advertImage != null && advertPanel != null) {
            // Only the panel's visibility depends on isShow; the image is loaded and the click is
            // set either way.
            advertPanel.setVisibility(entranceInfo.isShow() ? View.VISIBLE : View.GONE);
            ImageLoader.with(this).load(entranceInfo.getPicUrl()).into(advertImage);
            advertImage.setOnClickListener((view) -> onEntranceClick(entranceInfo, view));
        }
    }

    private static void onEntranceClick(AssistantEntranceInfo entranceInfo, View view) {
        WebPageLauncher.getInstance().open(view.getContext(), entranceInfo.getLink());

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
