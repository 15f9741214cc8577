/*
 * Shows a finished exercise's report screen: it fetches the report for exerciseId through the API
 * chosen by tiCourse, builds an ordered list of section data objects, and hands that list to a
 * ReportRenderRegistry that renders them into contentView. The report picks one of two layouts.
 * The paper layout has score, statistics, video, score distribution, summary, keypoints and answer
 * card sections. The correct-count layout has correct-rate statistics, time analysis, answer card,
 * summary, keypoints and a recommended course. After rendering, it adds the bottom solution bar,
 * logs the view and enables sharing. Sharing later reads the stored report to build ShareInfo on
 * demand.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.MixReport;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ApiHosts;
import unnamed.NumberFormatter;
import unnamed.SolutionBarHelper;
import unnamed.ReportRenderRegistry;
import unnamed.ReportShareInfoRequest;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.Callback2;
import unnamed.QuestionAnalytics;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.CollectionUtils;
import unnamed.ShareIdEncoder;
import unnamed.CollectionUtils2;

public class ReportActivity extends BaseActivity {

    /**
     * Compared with from; only when from equals this value is true passed as the supportTxyVideo
     * flag to the answer card listener and the solution bar.
     */
    private final int fromCode = 22;

    /**
     * Request flag passed unchanged to the answer card click listener and to both solution routes
     * as hideSolution.
     */
    @RequestParam
    private boolean hideSolution;
    /**
     * Id of the report request; it is also used as reportId in the solution routes, for the answer
     * card listener and for the recommended course data.
     */
    @PathVariable
    @RequestParam
    long exerciseId;
    /**
     * Selects the API instance and the share host, and becomes the first path segment of the
     * solution routes.
     */
    @PathVariable
    String tiCourse;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;

    /**
     * Sent as the from query parameter of the solution routes and compared with fromCode.
     */
    @RequestParam
    protected int from;

    /**
     * Null until onData stores the response; showShareDialog does nothing while it is null, and
     * createShareInfo reads it.
     */
    private ExerciseReport exerciseReport;

    @Override
    public int getLayoutResId() {
        return R.layout.question_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent and draws the window under it, starting in the default
        // status bar style.
        WindowUtils.enableImmersiveStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.useDefaultStatusBarStyle(getWindow());

        // Sharing needs exerciseReport, so the share button stays hidden until onData stores
        // the report and shows it again.
        titleBar.setRightTextOrImage(false);
        titleBar.setClickListener(new TitleBar.ClickListener() {
            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });
        // Registrations must happen before renderAll is called in onData.
        final ReportRenderRegistry reportRenderRegistry = new ReportRenderRegistry();
        // 答题时间分析
        reportRenderRegistry.registerRender(TimeAnalysisRender.Data.class, TimeAnalysisRender.class);
        // 解析视频
        reportRenderRegistry.registerRender(AnalysisVideoRender.Data.class, AnalysisVideoRender.class);
        // 能力变化
        reportRenderRegistry.registerRender(CapacityChangeRender.Data.class, CapacityChangeRender.class);

        // The loading dialog is dismissed on both paths, at the end of onData and in handleError,
        // so no outcome leaves it showing.
        getDialogManager().show(this, "");
        Api.create(tiCourse).report(exerciseId)
                .subscribe(new ApiObserverNew<ExerciseReport>() {
                    @Override
                    public void onData(ExerciseReport report) {
                        ReportActivity.this.exerciseReport = report;

                        List<Object> datas = new ArrayList<>();

                        // True when the report belongs to a paper (paperId > 0) or carries a
                        // non-empty analysis list; it chooses both the score style and the paper
                        // layout below. For example, paperId 0 with an empty analysis list takes
                        // the correct-count layout.
                        boolean signleOrPaper = report.getPaperId() > 0 || CollectionUtils2.isNotEmpty(report.getAnalysis());
                        if (signleOrPaper) {
                            // 分数
                            ScoreRender.Data scoreData = new ScoreRender.Data(
                                    "得分",
                                    String.valueOf(NumberFormatter.format(report.getScore())),
                                    "/" + report.getFullMark(),
                                    (float) (report.getScore() / report.getFullMark()),
                                    (float) report.getDifficulty());
                            // A submit time of zero or less counts as unset, and the created time
                            // is shown instead.
                            long submitTime = report.getSubmitTime() > 0 ? report.getSubmitTime() : report.getCreatedTime();
                            scoreData
                                    .append(R.drawable.question_report_type_icon, "练习类型：", report.getName())
                                    .append(R.drawable.question_report_submit_time_icon, "交卷时间：", ScoreRender.formatScore(submitTime));
                            datas.add(scoreData);
                        } else {
                            // 分数
                            ScoreRender.Data scoreData = new ScoreRender.Data(
                                    "答对",
                                    String.valueOf(report.getCorrectCount()),
                                    "/" + report.getQuestionCount(),
                                    (float) report.getCorrectCount() / report.getQuestionCount(),
                                    (float) report.getDifficulty());
                            long submitTime = report.getSubmitTime() > 0 ? report.getSubmitTime() : report.getCreatedTime();
                            scoreData
                                    .append(R.drawable.question_report_type_icon, "练习类型：", report.getName())
                                    .append(R.drawable.question_report_submit_time_icon, "交卷时间：", ScoreRender.formatScore(submitTime));
                            datas.add(scoreData);
                        }

                        if (signleOrPaper) {
                            // Each row is {label, styled value}; the three rows are rendered by
                            // ScoreStatisticsRender.
                            CharSequence[][] config = new CharSequence[3][2];
                            // Only TYPE_HISTORY_EXAM gets the paper-specific label.
                            config[0][0] = report.getType() == ExerciseReport.TYPE_HISTORY_EXAM ? "试卷最高分" : "最高分";
                            config[0][1] = new SpanUtils()
                                    .append(NumberFormatter.format(report.getPaperHighestScore()) + "分")
                                    .setForegroundColor(getResources().getColor(R.color.fb_yellow))
                                    .create();

                            config[1][0] = "平均分";
                            config[1][1] = new SpanUtils()
                                    .append(NumberFormatter.format(report.getPaperAverageScore()) + "分")
                                    .setForegroundColor(getResources().getColor(R.color.fb_blue))
                                    .create();

                            config[2][0] = "已击败考生";
                            // The rank number and a smaller "%" (about 0.54 of the font size)
                            // share one colour. SpanUtils applies each setter to the text appended
                            // just before it.
                            config[2][1] = new SpanUtils()
                                    .append(NumberFormatter.format(report.getPaperScoreRank()))
                                    .setForegroundColor(getResources().getColor(R.color.option_solution_bg_correct))
                                    .append("%")
                                    .setFontProportion(0.5416667F)
                                    .setForegroundColor(getResources().getColor(R.color.option_solution_bg_correct))
                                    .create();
                            // 成绩统计
                            datas.add(new ScoreStatisticsRender.Data(config));

                            // 视频讲解
                            if (report.hasVideo()) {
                                datas.add(new AnalysisVideoRender.Data(tiCourse, report.paperId));
                            }
                            // 得分分布图
                            if (report.getPaperScoreSigma() > 0) {
                                datas.add(new ScoreDistributionRender.Data("得分分布图", report));
                            }
                            // 练习总结
                            ExerciseSummaryRender.Data summaryData = new ExerciseSummaryRender.Data(report);
                            datas.add(summaryData);

                            // 能力变化
                            if (hasKeypoints(report)) {
                                datas.add(new CapacityChangeRender.Data(report.getKeypoints()));
                            }

                            // 答题卡
                            List answers = CollectionUtils.asList(report.getAnswers());
                            List questionAnalyses = new ArrayList<>();
                            if (report instanceof MixReport) {
                                questionAnalyses = ((MixReport) report).getQuestionAnalyses();
                            }
                            // The paper answer card groups answers by report.chapters; its click
                            // listener gets the same exercise id and flags as the solution bar.
                            AnswerCardRender.Data answerCardData = new AnswerCardRender.Data(
                                    report.chapters,
                                    answers,
                                    questionAnalyses,
                                    AnswerCardRender.Data.buildClickListener(getSelf(), tiCourse, exerciseId, from == fromCode, hideSolution));
                            datas.add(answerCardData);
                        } else {
                            // 正确率统计
                            if (report.answerCorrectRateAnalysis != null) {
                                // Rates are multiplied by 100 before formatting, so a
                                // highestCorrectRate of 0.85 becomes 85 and is shown with a
                                // smaller "%" suffix. The whole statistics block is skipped when
                                // answerCorrectRateAnalysis is null.
                                CharSequence[][] config = new CharSequence[3][2];
                                config[0][0] = "最高正确率";
                                config[0][1] = new SpanUtils()
                                        .append(NumberFormatter.format(report.answerCorrectRateAnalysis.highestCorrectRate * 100))
                                        .setForegroundColor(getResources().getColor(R.color.fb_yellow))
                                        .append("%")
                                        .setFontProportion(0.5416667F)
                                        .setForegroundColor(getResources().getColor(R.color.fb_yellow))
                                        .create();

                                config[1][0] = "平均正确率";
                                config[1][1] = new SpanUtils()
                                        .append(NumberFormatter.format(report.answerCorrectRateAnalysis.avgCorrectRate * 100))
                                        .setForegroundColor(getResources().getColor(R.color.fb_blue))
                                        .append("%")
                                        .setFontProportion(0.5416667F)
                                        .setForegroundColor(getResources().getColor(R.color.fb_blue))
                                        .create();

                                config[2][0] = "击败人数比例";
                                config[2][1] = new SpanUtils()
                                        .append(NumberFormatter.format(report.answerCorrectRateAnalysis.beatRatio * 100))
                                        .setForegroundColor(getResources().getColor(R.color.option_solution_bg_correct))
                                        .append("%")
                                        .setFontProportion(0.5416667F)
                                        .setForegroundColor(getResources().getColor(R.color.option_solution_bg_correct))
                                        .create();
                                // 成绩统计
                                ScoreStatisticsRender.Data statisticsData = new ScoreStatisticsRender.Data(config);
                                datas.add(statisticsData);
                            }

                            // 答题时间分析
                            if (report.answerTimeAnalysis != null) {
                                // Added only when time analysis data exists, together with the
                                // report's elapsed time.
                                datas.add(new TimeAnalysisRender.Data(report.getElapsedTime(), report.answerTimeAnalysis));
                            }

                            // 答题卡
                            List answers = CollectionUtils.asList(report.getAnswers());
                            // Unlike the paper layout, this card gets null chapters and null
                            // question analyses and works from the answers alone.
                            AnswerCardRender.Data answerCardData = new AnswerCardRender.Data(
                                    null,
                                    answers, null,
                                    AnswerCardRender.Data.buildClickListener(getSelf(), tiCourse, exerciseId, from == fromCode, hideSolution));
                            datas.add(answerCardData);

                            // 练习总结
                            ExerciseSummaryRender.Data summaryData = new ExerciseSummaryRender.Data(report);
                            datas.add(summaryData);

                            // 能力变化
                            if (hasKeypoints(report)) {
                                datas.add(new CapacityChangeRender.Data(report.getKeypoints()));
                            }

                            // 推荐课程
                            datas.add(new AdvertRender.Data(RecLectureUtils.Type.EXERCISE, tiCourse, exerciseId));
                        }

                        // Passes the list in the order the branches built it, with this activity
                        // as both arguments and contentView as the container.
                        reportRenderRegistry.renderAll(getSelf(), getSelf(), contentView, datas);
                        // The solution bar gets the same from == fromCode and hideSolution flags
                        // as the answer card, so both paths open solutions the same way.
                        bindSolutionBar(bottomBar, tiCourse, exerciseId, report, from == fromCode, hideSolution, from);
                        QuestionAnalytics.reportExerciseReportView(report);

                        // Enabled last, so the share callback only runs once exerciseReport is
                        // set; a screen that cannot share keeps the button hidden.
                        titleBar.setRightTextOrImage(canShare(report));
                        getDialogManager().dismiss();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // On failure there is no report to show: the dialog is dismissed, a
                        // load-failure toast is shown and the activity finishes.
                        super.handleError(e);
                        getDialogManager().dismiss();
                        ToastUtils.showShort(R.string.load_data_fail);
                        finish();
                    }
                });
    }

    /**
     * Null-safe: a null report or an empty keypoint collection both give false, and the capacity
     * section is then left out.
     */
    protected boolean hasKeypoints(ExerciseReport report) {
        return report != null && CollectionUtils2.isNotEmpty(report.getKeypoints());
    }

    /**
     * 添加做题解析按钮条，包括全部解析，只看错题两个按钮。
     */
    public static void bindSolutionBar(ViewGroup bottomBar, String tiCourse, long reportId, ExerciseReport r, boolean supportTxyVideo, boolean hideSolution, int from) {
        // Static, so it depends only on its arguments. Each lambda captures them and opens all
        // solutions or only wrong ones, then logs the tap.
        SolutionBarHelper.addSolutionBar(bottomBar, r,
                v -> openAllSolution(bottomBar, tiCourse, reportId, supportTxyVideo, hideSolution, from, r, v),
                v -> openWrongSolution(bottomBar, tiCourse, reportId, supportTxyVideo, hideSolution, from, r, v)
        );
    }

    /**
     * Builds the solution route from the arguments. For example, ti "abc", reportId 42, both flags
     * false and from 0 give
     * "/abc/exercise/42/solution?supportTxyVideo=false&hideSolution=false&from=0".
     */
    private static void openAllSolution(ViewGroup bottomBar, String ti, long reportId, boolean supportTxyVideo, boolean hideSolution, int from, ExerciseReport report, View view) {
        Router.getInstance().open(
                bottomBar.getContext(),
                String.format("/%s/exercise/%s/solution?supportTxyVideo=%s&hideSolution=%s&from=%s", ti, reportId, supportTxyVideo, hideSolution, from));
        QuestionAnalytics.reportExerciseReportClick(report, "全部解析");
        // Reports the click to the Sensors Analytics SDK for the view that was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same route as openAllSolution, with onlyError=true added as the first query parameter.
     */
    private static void openWrongSolution(ViewGroup bottomBar, String ti, long reportId, boolean supportTxyVideo, boolean hideSolution, int from, ExerciseReport report, View view) {
        Router.getInstance().open(
                bottomBar.getContext(),
                String.format("/%s/exercise/%s/solution?onlyError=true&supportTxyVideo=%s&hideSolution=%s&from=%s", ti, reportId, supportTxyVideo, hideSolution, from));
        QuestionAnalytics.reportExerciseReportClick(report, "错题解析");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public String getPageName() {
        return "practice.report";
    }

    private void showShareDialog() {
        // Guards against a share tap before onData has stored the report.
        if (exerciseReport == null) {
            return;
        }

        // The callback builds a share source for each channel type the dialog asks for; the report
        // itself is only read later, inside that source.
        new ShareDialog(this,
                dialogManager,
                new Callback2<Integer, ShareChannel.ShareInfoSource>() {
                    @Override
                    public ShareChannel.ShareInfoSource apply(Integer type) {
                        return createShareSource(type);
                    }
                },
                new int[]{0, 1, 4, 2, 3})
                .show2(true);
    }

    private ShareChannel.ShareInfoSource createShareSource(Integer type) {
        // createShareInfo runs only when the source invokes the Callable, not when the source is
        // created here.
        return ShareChannels.createSource(new Callable<ShareInfo>() {
            @Override
            public ShareInfo call() throws Exception {
                return createShareInfo();
            }
        }, type);
    }

    /**
     * Requests share data by group when the report has a paper and by id otherwise, both keyed by
     * the exercise id, and returns the executed result cast to ShareInfo. A null result is
     * returned as null. A missing image URL falls back to buildShareUrl, and from is always set to
     * 403. Exceptions from execute propagate to the Callable's caller.
     */
    private ShareInfo createShareInfo() throws Exception {
        ShareInfo shareInfo = (ShareInfo) (exerciseReport.paperId > 0 ?
                ReportShareInfoRequest.createForGroup(tiCourse, exerciseReport.getExerciseId()).execute(this) :
                ReportShareInfoRequest.createForId(tiCourse, exerciseReport.getExerciseId()).execute(this));
        if (shareInfo == null) {
            return null;
        }

        if (CollectionUtils2.isEmpty(shareInfo.getImageUrl())) {
            shareInfo.setImageUrl(buildShareUrl(tiCourse, exerciseReport));
        }

        shareInfo.setFrom(403);
        return shareInfo;
    }

    /** Whether the share button shows once the report has loaded. */
    public boolean canShare(ExerciseReport exerciseReport) {
        // Always true here; as a public method it can be overridden to keep the share button
        // hidden after loading.
        return true;
    }

    protected String buildShareUrl(String tiCourse, ExerciseReport report) {
        // Joins the course host, "/shares/" and the encoded share id.
        return String.format("%s/shares/%s", ApiHosts.getHost(tiCourse), ShareIdEncoder.encode(report.getShareId()));
    }
}
