/*
 * Shows the exercise report inside the study room host activity, which must implement ZixiRoomHost
 * and supply the shared ZixiRoomPresenter. Once the activity is created, the fragment observes the
 * presenter's exercise data. Each emitted exercise fetches its report over the API, renders the
 * report sections into the content layout, and wires up the solution bar and the finish button. A
 * second observer refreshes the room countdown from the lesson's collate end time. Going back,
 * going to the room and finishing the step all go through the host activity.
 */
package com.vallenix.android.module.zixi.room.report;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.CapacityChangeRender;
import com.vallenix.android.gwy.question.exercise.report.ExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.TimeAnalysisRender;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiTiApi;
import com.vallenix.android.module.zixi.room.ZixiRoomPresenter;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ReportRenderRegistry;
import unnamed.SolutionBarHelper;
import unnamed.TimeFormatter5;
import unnamed.ViewBinder;
import unnamed.ZixiRoomHost;

public class ReportFragment extends FbFragment {
    /**
     * Created in createContentView, so onActivityCreated and every later callback depend on that
     * order.
     */
    private ViewBinder viewHelper;

    @BindView(R.id.report_content) LinearLayout reportContent;
    @BindView(R.id.solution_bar) SolutionBar solutionBar;

    /**
     * Set from the exercise in loadReport and read by renderReport for the answer card click
     * listener and the advert data; because the fragment is retained, these survive a
     * configuration change.
     */
    private long tikuExerciseId;
    private String tikuPrefix;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.zixi_report_fragemnt, container, false);
        viewHelper = new ViewBinder(content);
        // The insets listener API exists from API 20 on, so older devices keep the title bar
        // without the extra top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            View contentView = viewHelper.getView(R.id.title_bar);
            contentView.setOnApplyWindowInsetsListener(
                    (v, insets) -> applyTopInset(contentView, v, insets));
        }

        return content;
    }

    // Pads the title bar below the status bar
    private static WindowInsets applyTopInset(View titleBar, View v, WindowInsets insets) {
        titleBar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        // Rebuilds the insets with the same values instead of consuming them, so the rest of the
        // view hierarchy still receives the full system window insets.
        return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes; the observers below use the view
        // lifecycle owner, so they detach with the old view and are registered again when the
        // activity is recreated.
        setRetainInstance(true);

        // The loading view stays visible until the first report has been shown in loadReport.
        viewHelper
                .setVisibility(R.id.loadingView, View.VISIBLE)
                .setOnClickListener(R.id.back, this::onBackClick)
                .setOnClickListener(R.id.to_live_room, this::onToLiveRoomClick);
        setActivityListener(this::exitReport);

        // Any host activity that does not implement ZixiRoomHost fails here with a
        // ClassCastException.
        ZixiRoomPresenter presenter = ((ZixiRoomHost) getActivity()).getPresenter();
        presenter.exerciseData.observe(getViewLifecycleOwner(), this::loadReport);
        // Each tick makes updateRoomTime re-read the lesson and recompute the remaining time from
        // the current clock.
        presenter.elapsedSeconds.observe(getViewLifecycleOwner(), seconds -> updateRoomTime(presenter, seconds));
    }

    private void onBackClick(View view) {
        ((ZixiRoomHost) getFbActivity()).onReportBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onToLiveRoomClick(View view) {
        ((ZixiRoomHost) getFbActivity()).showRoomFragment();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Registered as the activity listener; it returns to the host the same way the back button
     * does, then returns true.
     */
    private boolean exitReport() {
        ((ZixiRoomHost) getFbActivity()).onReportBack();
        return true;
    }

    /**
     * Runs on every exercise emission and stores both identifiers before the request, because
     * renderReport later reads tikuExerciseId from the field.
     */
    private void loadReport(ZixiLesson.Exercise exercise) {
        tikuPrefix = exercise.tikuPrefix;
        tikuExerciseId = exercise.tikuExerciseId;

        ZixiTiApi.create()
                .getExerciseReport(tikuPrefix, tikuExerciseId, null)
                .subscribe(new ApiObserver<ExerciseReport>() {
                    @Override
                    public void onData(ExerciseReport data) {
                        showReport(tikuPrefix, data);
                        // The loading view is hidden only here, after rendering, so it covers the
                        // content until a report has arrived.
                        viewHelper.setVisibility(R.id.loadingView, View.GONE);
                    }
                });
    }

    /**
     * Shows the time left until the study room's collate end time: an end time 90,000 ms from now
     * is formatted as 90000 ms, while a missing lesson or an end time already passed clears the
     * text.
     */
    private void updateRoomTime(ZixiRoomPresenter presenter, Integer seconds) {
        ZixiLesson lesson = presenter.lessonData.getValue();
        if (lesson == null) {
            viewHelper.setText(R.id.room_time, (CharSequence)null);
            return;
        }
        long leftTime = lesson.getStudyRoom().getCollateEndTime() - System.currentTimeMillis();
        if (leftTime < 0) {
            viewHelper.setText(R.id.room_time, (CharSequence)null);
            return;
        }
        viewHelper.setText(R.id.room_time, TimeFormatter5.format(leftTime, true));
    }

    /**
     * Rendering comes first, then the solution bar and the finish button are wired, so this
     * fragment attaches no finish handling until a report has loaded.
     */
    private void showReport(String tikuPrefix, ExerciseReport report) {
        renderReport(tikuPrefix, report);
        SolutionBarHelper.setupSolutionBar(solutionBar, report,
                view -> openSolution(tikuPrefix, report, view),
                view -> openErrorSolution(tikuPrefix, report, view));
        viewHelper.setOnClickListener(R.id.finish_report, this::onFinishClick);
    }

    private void openSolution(String tikuPrefix, ExerciseReport report, View view) {
        // Both solution entries open at question index 0; they differ only in the onlyError flag.
        openSolutionPage(tikuPrefix, report.getExerciseId(), 0, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openErrorSolution(String tikuPrefix, ExerciseReport report, View view) {
        openSolutionPage(tikuPrefix, report.getExerciseId(), 0, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFinishClick(View view) {
        showFinishDialog(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only the positive button gets handling here; the negative button has no listener of its own.
     */
    private void showFinishDialog(View finishView) {
        new AlertDialog.Builder(getContext())
                .dialogManager(getDialogManager())
                .message("确认完成整理，将进入下一阶段")
                .negativeText("继续整理")
                .positiveText("确认完成")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // Hides the finish button first so it cannot be tapped again while the
                        // host switches fragments.
                        finishView.setVisibility(View.GONE);
                        ZixiRoomHost activity = (ZixiRoomHost) getActivity();
                        // The live object may be absent: the report end is signalled only when it
                        // exists, but the room fragment is shown either way.
                        if (activity.getPresenter().getLive() != null) {
                            activity.getPresenter().getLive().zixiReportEnd();
                        }
                        activity.showRoomFragment();
                    }
                })
                .build()
                .show();
    }

    private void renderReport(String tikuPrefix, ExerciseReport report) {
        // A raw list, because it holds data objects of several render types; sections are added in
        // this order: score, answer card, optional time analysis, summary, optional capacity
        // change, advert.
        List datas = new LinkedList<>();

        // 得分
        float rate = (float) report.getCorrectCount() / report.getQuestionCount();
        // The rate uses float division, so 7 correct out of 10 gives 0.7, and zero questions gives
        // NaN or infinity instead of throwing.
        ScoreRender.Data scoreData = new ScoreRender.Data("答对",
                String.valueOf(report.getCorrectCount()),
                "/" + report.getQuestionCount(),
                rate,
                report.getDifficulty());
        scoreData
                .append(R.drawable.question_report_type_icon, "练习类型：",
                        report.getName())
                .append(R.drawable.question_report_submit_time_icon, "交卷时间：",
                        ScoreRender.formatScore(report.getCreatedTime()));
        datas.add(scoreData);

        // 答题卡
        List answers = CollectionUtils.toList(report.getAnswers());
        ArrayList<QuestionAnalysis> questionAnalyses = new ArrayList<>();
        datas.add(new AnswerCardRender.Data(report.chapters, answers, questionAnalyses,
                AnswerCardRender.Data.buildClickListener(getActivity(), tikuPrefix, tikuExerciseId)));

        // 时间分析
        if (report.answerTimeAnalysis != null) {
            // The time analysis is added only when the report carries one.
            datas.add(new TimeAnalysisRender.Data(report.getElapsedTime(), report.answerTimeAnalysis));
        }

        // 练习总结
        datas.add(new ExerciseSummaryRender.Data(report));

        // capacity change
        if(CollectionUtils2.isNotEmpty(report.getKeypoints())){
            // The capacity section is skipped when the report has no key points.
            datas.add(new CapacityChangeRender.Data(report.getKeypoints()));
        }

        // 广告
        datas.add(new AdvertRender.Data(RecLectureUtils.Type.EXERCISE, tikuPrefix, tikuExerciseId));

        // Hands the collected data, this fragment and the content layout to a new registry on
        // every render.
        ReportRenderRegistry registry = new ReportRenderRegistry();
        registry.renderAll(getActivity(), this, reportContent, datas);
    }

    private void openSolutionPage(String tikuPrefix, long exerciseId, int index, boolean onlyError) {
        // For prefix abc and id 42 this builds /abc/exercise/42/solution, adds onlyError and index
        // as parameters, and opens it through the shared router.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/exercise/%s/solution", tikuPrefix, exerciseId))
                .putParam("onlyError", onlyError)
                .putParam("index", index)
                .build();
        Router.getInstance().open(this, request);
    }
}
