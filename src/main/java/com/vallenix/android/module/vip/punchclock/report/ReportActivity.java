/*
 * Displays the report for a finished punch-clock exercise. onCreate fetches the report using ids
 * from the route and stores it. It then renders a fixed sequence of sections (score, punch reward,
 * summary, answer card) into contentView, plus a bottom bar that links to full or wrong-only
 * solutions. The stored report gates sharing: the title bar's right button opens a share dialog
 * whose source builds ShareInfo lazily, combining the report's share data with a punch share code
 * that sets the image URL. Several steps log tracking events.
 */
package com.vallenix.android.module.vip.punchclock.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.ExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback2;
import unnamed.CollectionUtils;
import unnamed.EventTracker;
import unnamed.QuestionAnalytics;
import unnamed.ReportRenderRegistry;
import unnamed.Router;
import unnamed.SchemeHelper;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ReportShareInfoRequest;
import unnamed.ShareOrder;
import unnamed.SolutionBarHelper;
import unnamed.WindowUtils;

public class ReportActivity extends BaseActivity {

    /**
     * Filled from the route path, like exerciseId, activityId and taskId; tiCourse selects the
     * question API and prefixes every solution route.
     */
    @PathVariable
    String tiCourse;

    @PathVariable
    long exerciseId;

    @PathVariable
    int activityId;

    @PathVariable
    int taskId;

    /**
     * Query parameter passed through to the reward card to choose between today's reward panels
     * and the history panel.
     */
    @RequestParam
    boolean isTodayTask;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.content_view)
    LinearLayout contentView;

    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;

    /**
     * Stays null until the report request succeeds; showShareDialog returns early while it is null
     * because fetchShareInfo reads the exercise id from it.
     */
    private ExerciseReport report;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content under a transparent status bar with dark status icons.
        WindowUtils.applyImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyLightStatusBar(getWindow());

        EventTracker.logEvent(10013017L);
        titleBar.setTitle("时政练习报告");
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });

        // The spinner is dismissed in both onData and handleError, so it cannot stay up after the
        // request ends either way.
        getDialogManager().showProgress(this, "");
        Api.create(tiCourse).report(exerciseId, 1, null)
                .subscribe(new ApiObserverNew<ExerciseReport>(this) {
                    @Override
                    public void onData(final ExerciseReport data) {
                        getDialogManager().dismissProgress();
                        report = data;

                        ReportRenderRegistry reportRenderRegistry = new ReportRenderRegistry();
                        // Maps the reward Data type to PunchRewardRender so the registry can build
                        // the reward card from its entry in the list below.
                        reportRenderRegistry.registerRender(PunchRewardRender.Data.class, PunchRewardRender.class);
                        // The order of entries added here is the order in which the sections
                        // appear in contentView.
                        List list = new ArrayList<>();

                        // Fraction of correct answers, for example 7 correct of 10 questions gives
                        // 0.7; with zero questions the float division yields NaN instead of
                        // throwing.
                        float p = report.getCorrectCount() * 1.0f / report.getQuestionCount();
                        ScoreRender.Data scoreData = new ScoreRender.Data(
                                "答对",
                                report.getCorrectCount() + "",
                                String.format("（共%d题）", report.getQuestionCount()),
                                p, (float) report.getDifficulty()
                        );
                        scoreData.append(R.drawable.question_report_type_icon, "练习类型", report.getName())
                                .append(R.drawable.question_report_submit_time_icon, "交卷时间",
                                        ScoreRender.formatScore(report.getCreatedTime()));
                        list.add(scoreData);
                        list.add(new PunchRewardRender.Data(activityId, taskId, isTodayTask));
                        list.add(new ExerciseSummaryRender.Data(report));

                        List iteList = CollectionUtils.toList(report.getAnswers());
                        List difficulties = new ArrayList<>();
                        // The answer card gets the answers as a list, an empty difficulty list and
                        // a callback that opens the solution at the tapped index.
                        list.add(new AnswerCardRender.Data(report.chapters, iteList, difficulties, index -> openSolutionAt(index)));
                        reportRenderRegistry.renderAll(getSelf(), getSelf(), contentView, list);

                        SolutionBarHelper.addSolutionBar(
                                bottomBar,
                                report,
                                view -> openFullSolution(view),
                                view -> openErrorSolution(view));

                        QuestionAnalytics.reportExerciseReportView(data);
                    }

                    // Opens the solution page at one question; for course "abc", exercise 42 and
                    // index 3 the route is "/abc/exercise/42/solution?index=3".
                    private void openSolutionAt(Integer index) {
                        logSolutionClick();
                        Router.getInstance().open(getSelf(),
                                String.format("/%s/exercise/%s/solution?index=%s", tiCourse, exerciseId, index));
                    }

                    private void openFullSolution(View view) {
                        logSolutionClick();
                        Router.getInstance().open(getSelf(),
                                String.format("/%s/exercise/%s/solution", tiCourse, exerciseId));

                        QuestionAnalytics.reportExerciseReportClick(report, "全部解析");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    // Uses the same route as the full solution with onlyError=true added, so the
                    // solution page is asked to show only wrong answers.
                    private void openErrorSolution(View view) {
                        logSolutionClick();
                        Router.getInstance().open(getSelf(),
                                String.format("/%s/exercise/%s/solution?onlyError=true", tiCourse, exerciseId));

                        QuestionAnalytics.reportExerciseReportClick(report, "错题解析");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    private void logSolutionClick() {
        EventTracker.logEvent(10013019L);
    }

    @Override
    public int getLayoutResId() {
        // The layout comes from the question module, whose R ids the view binding also uses for
        // the three bound views.
        return com.vallenix.android.gwy.question.R.layout.question_report_activity;
    }

    private void showShareDialog() {
        if (report == null) {
            return;
        }
        EventTracker.logEvent(10013020L);
        // Share data is built only after a platform is picked, and that platform is passed into
        // the share source.
        Callback2<Integer, ShareChannel.ShareInfoSource> createCallback = sharePlatform -> ReportActivity.this.buildShareParams(sharePlatform);

        new ShareDialog(this, dialogManager, createCallback, ShareOrder.orderShort).show2(false);

        QuestionAnalytics.reportExerciseReportClick(report, "分享");
    }

    private ShareChannel.ShareInfoSource buildShareParams(Integer sharePlatform) {
        // fetchShareInfo is passed as a supplier, so its blocking network calls run only when the
        // share source asks for the info, not when the dialog opens.
        return ShareChannels.createSource(() -> fetchShareInfo(), sharePlatform);
    }

    /**
     * The share code is fetched with execute(), a blocking call on whichever thread runs this. The
     * image URL is replaced only when that response carries data; otherwise the image from
     * ReportShareInfoRequest stays.
     */
    private ShareInfo fetchShareInfo() throws Exception {
        ShareInfo shareInfo = (ShareInfo) ReportShareInfoRequest.createForId(tiCourse, report.getExerciseId()).syncCall(getSelf());
        BaseRsp<?> shareRsp = PunchApis.create().reportShareCodeCall(activityId, taskId).execute().body();
        if (shareRsp != null && shareRsp.getData() != null) {
            String shareId = String.valueOf(shareRsp.getData());
            shareInfo.setImageUrl(buildShareImageUrl(shareId));
        }
        shareInfo.setFrom(403);
        return shareInfo;
    }

    /**
     * The host depends on the dev flag. For example, shareId "abc" yields the scheme and chosen
     * host followed by "/api/h5?appname=vallenix-sz-result-share&shareId=abc".
     */
    private static String buildShareImageUrl(String shareId) {
        String scheme = SchemeHelper.getScheme();
        String urlImg = (FbAppConfig.getInstance().isDev() ? scheme + "urlimg.dev.example" : scheme + "urlimg.example");
        return urlImg + String.format(
                "/api/h5?appname=vallenix-sz-result-share&shareId=%s", shareId);
    }

    @Override
    public String getPageName() {
        return "practiceReport";
    }

}
