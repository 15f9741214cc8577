/*
 * Screen that loads the report for one exercise and lays it out as a vertical series of render
 * blocks. onCreate shows a progress dialog and requests the report through Api on the IO
 * scheduler. On the main thread it fills in a missing exercise id, builds the content blocks, adds
 * the bottom solution bar and logs a view event, then closes the dialog. On failure it dismisses
 * the dialog, shows a toast and finishes. renderReport collects typed data objects and hands them
 * to ReportRenderRegistry, which draws them into contentView.
 */
package com.vallenix.android.gwy.mkjxk.resit.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.CapacityChangeRender;
import com.vallenix.android.gwy.question.exercise.report.ExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.PositionStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreDistributionRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.QuestionAnalytics;
import unnamed.ReportRenderRegistry;
import io.reactivex.Observable;
import unnamed.SolutionBarHelper;
import unnamed.WindowUtils;

public class ReportActivity extends BaseActivity {

    @PathVariable
    long mkjxId;
    /**
     * tiCourse picks the API host prefix and is passed on to the answer card, the advert block and
     * the solution bar.
     */
    @PathVariable
    String tiCourse;
    /**
     * exerciseId is used for the request and as the fallback id when the response carries none.
     */
    @PathVariable
    long exerciseId;
    @BindView(R.id.title_bar)
    protected TitleBar titleBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.bottom_bar)
    ViewGroup bottomBar;

    @Override
    public String getPageId() {
        return "practice.report";
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.question_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        titleBar.setTitle("精品模考报告");
        WindowUtils.translucentStatusBar(getWindow());
		WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);

		WindowUtils.setLightStatusBar(getWindow());

		titleBar.setRightTextOrImage(false);

        // The dialog stays up until onData or handleError dismisses it.
        getDialogManager().show(this, "");
        requestReport(tiCourse, exerciseId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<MkjxResitReport>() {
                    @Override
                    public void onData(MkjxResitReport data) {
                        // 服务端没有返回exerciseId, 在后续渲染中需要使用
                        if (data.getExerciseId() == 0) {
                            // The long is narrowed to int by the cast. The answer card, the advert
                            // block and the solution bar read the id back through getExerciseId.
                            data.setExerciseId((int) exerciseId);
                        }
                        renderReport(tiCourse, data, contentView);
                        renderBottomBar(data, bottomBar);
                        QuestionAnalytics.reportExerciseReportView(data);
                        getDialogManager().dismiss();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismiss();
                        ToastUtils.showShort(R.string.load_data_fail);
                        // The screen closes because there is no report to show.
                        finish();
                    }
                });
    }

    private Observable<MkjxResitReport> requestReport(String tiCourse, long exerciseId) {
        return Api.create(tiCourse).reportInfo(exerciseId);
    }

    private void renderReport(String tiCourse, ShenlunExerciseReport baseReport, LinearLayout contentView) {
    	// The cast holds because onData only passes on the MkjxResitReport it received.
    	MkjxResitReport report = (MkjxResitReport) baseReport;
    	// render content
    	List<Object> dataList = new ArrayList<>();

    	// score
    	ScoreRender.Data scoreData = new ScoreRender.Data(
    			"得分",
    			"" + ChineseNumberFormatter.format((float) report.getScore(), 1),
				"/" + report.getFullMark(),
				(float) (report.getScore() / report.getFullMark()),
    			(float) report.getDifficulty());
    	// These rows go under the score header built above. The header's fraction is score divided
    	// by full mark, e.g. 72 of 100 gives 0.72.
    	scoreData.append(R.drawable.question_report_type_icon,
    			"练习类型", report.sheetName);
    	scoreData.append(R.drawable.question_report_submit_time_icon,
    			"交卷时间", ScoreRender.formatScore(report.getSubmitTime()));
    	dataList.add(scoreData);

    	// 同岗位考生统计
    	if (report.statisticsInfo != null) {
    		// This block is added only when the response includes the qualityJamStatResponse
    		// object. Its finished flag comes from hasStat.
    		dataList.add(new PositionStatisticsRender.Data(
					report.statisticsInfo.isStatisticsEnd(),
    				"精品模考情况",
    				report.sheetName,
    				report.rank,
    				report.statisticsInfo.totalUser,
    				report.statisticsInfo.highestScore,
    				report.statisticsInfo.avgScore));
    	}

    	// score distribution
		if (report.getPaperScoreSigma() > 0.) {
			// The chart needs a positive spread. Sigma comes from the server's statistics when
			// they are present and from the inherited value otherwise, so a sigma of 0 skips the
			// chart.
			dataList.add(new ScoreDistributionRender.Data("得分分布图", report));
		}

    	// 练习数据统计
    	dataList.add(new ExerciseSummaryRender.Data(report));

    	// 答题卡
    	List answers = CollectionUtils.toList(report.getAnswers());
		// The analysis list is left empty, so the answer card gets chapters and answers but no
		// per-question analysis. Its click listener is built from this activity, the course and
		// the exercise id.
		List<QuestionAnalysis> analyses = new ArrayList<>();
		dataList.add(new AnswerCardRender.Data(report.chapters, answers, analyses,
				AnswerCardRender.Data.buildClickListener(getSelf(), tiCourse, report.getExerciseId())));

    	// 能力变化
    	if (CollectionUtils2.isNotEmpty(report.getKeypoints())) {
    		dataList.add(new CapacityChangeRender.Data(report.getKeypoints()));
    	}

    	// 推荐课程
    	dataList.add(new AdvertRender.Data(RecLectureUtils.Type.MKDS, tiCourse, report.getExerciseId()));

		// This is a fresh registry with no extra renderers registered, unlike the one in
		// ShenlunReportActivity.
		ReportRenderRegistry reportRenderRegistry = new ReportRenderRegistry();
		reportRenderRegistry.renderAll(getSelf(), getSelf(), contentView, dataList);
    }

    private void renderBottomBar(ShenlunExerciseReport bottomBar, ViewGroup bottomBarContainer) {
		// The bar is keyed by the course and the report's exercise id, which onData has already
		// filled in if the server left it at 0.
		SolutionBarHelper.addSolutionBar(bottomBarContainer, tiCourse, bottomBar.getExerciseId(), bottomBar);
	}
}
