/*
 * Variant of the shared ShenlunReportActivity that reuses its screen flow but swaps in the
 * qualityJam report request and its own content layout. requestReport widens each MkjxResitReport
 * to the base type so the parent can handle it. renderContent casts it back to read the rank,
 * sheet name and statistics. Blocks that depend on a paper are shown only when the report has a
 * positive paper id.
 */
package com.vallenix.android.gwy.mkjxk.resit.report;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.vallenix.android.business.advert.RecLectureUtils;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnalysisVideoRender;
import com.vallenix.android.gwy.question.exercise.report.CapacityChangeRender;
import com.vallenix.android.gwy.question.exercise.report.PositionStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreDistributionRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.TimeAnalysisRender;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunExerciseSummaryRender;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.NumberFormatter;
import unnamed.ReportRenderRegistry;
import io.reactivex.Observable;

public class ShenlunReportActivity extends com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunReportActivity {

	@Override
	public boolean isNightThemeSupported() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("精品模考报告");
	}

	@Override
	public Observable<ShenlunExerciseReport> requestReport(String ti_course, long exerciseId) {
		return Api.create(ti_course)
				.reportInfo(exerciseId)
				.map(report -> toBaseReport(report));
	}

    @Override
    public void renderContent(String ti_course, ShenlunExerciseReport baseReport, LinearLayout contentView) {
    	// The cast relies on requestReport having produced an MkjxResitReport.
    	MkjxResitReport report = (MkjxResitReport) baseReport;
    	// A paper id of 0 or less counts as no paper, which hides the statistics, distribution and
    	// video blocks.
    	boolean hasPaper = report.getPaperId() > 0;
    	// render content
    	List<Object> dataList = new ArrayList<>();

    	// score
    	ScoreRender.Data scoreData = new ScoreRender.Data(
    			"得分",
    			"" + NumberFormatter.formatNumber(report.getScore()),
				"/" + report.getFullMark(),
				(float) (report.getScore() / report.getFullMark()),
    			(float) report.getDifficulty());

		// 交卷时间
		long submitTime = report.getSubmitTime() > 0 ? report.getSubmitTime() : report.getCreatedTime();

    	// The submit time falls back to the creation time when it is 0 or negative, e.g. a
    	// submitTime of 0 shows createdTime instead. The type label uses getName, which returns
    	// sheetName when the base name is empty.
    	scoreData.append(R.drawable.question_report_type_icon,
    			"练习类型" + "：", report.getName());
    	scoreData.append(R.drawable.question_report_submit_time_icon,
    			"交卷时间" + "：", ScoreRender.formatScore(submitTime));
    	dataList.add(scoreData);

		if(hasPaper) {
			// 同岗位考生统计
			if (report.statisticsInfo != null) {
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
				// Sigma comes from the statistics block when it is present, so a server sigma of 0
				// leaves the chart out.
				dataList.add(new ScoreDistributionRender.Data("得分分布图", report));
			}

			if (report.hasVideo()) {
				// 申论讲解视频
				dataList.add(new AnalysisVideoRender.Data(ti_course, report.paperId));
			}
		}

		ShenlunExerciseSummaryRender.SummaryData2 summaryData2 = new ShenlunExerciseSummaryRender.SummaryData2(report, false);
		// 申论练习信息
		dataList.add(summaryData2);

		// 能力变化
		if (CollectionUtils2.isNotEmpty(report.getKeypoints())) {
			dataList.add(new CapacityChangeRender.Data(report.getKeypoints()));
		}

		// 推荐课程
		dataList.add(new AdvertRender.Data(RecLectureUtils.Type.MKDS, ti_course, report.getExerciseId()));

		// This registry adds five data-class-to-renderer pairs before rendering. They cover
		// SummaryData2 and the video, capacity, time-analysis and score-statistics data classes.
		ReportRenderRegistry reportRenderRegistry = new ReportRenderRegistry();
		reportRenderRegistry.registerRender(TimeAnalysisRender.Data.class, TimeAnalysisRender.class);
		reportRenderRegistry.registerRender(AnalysisVideoRender.Data.class, AnalysisVideoRender.class);
		reportRenderRegistry.registerRender(CapacityChangeRender.Data.class, CapacityChangeRender.class);
		reportRenderRegistry.registerRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
		reportRenderRegistry.registerRender(ShenlunExerciseSummaryRender.SummaryData2.class, ShenlunExerciseSummaryRender.class);
		reportRenderRegistry.renderAll(getSelf(), getSelf(), contentView, dataList);
    }

	/**
	 * Identity conversion used by the map in requestReport. It returns the same object typed as
	 * its parent class, and its throws clause is allowed because RxJava's Function may throw.
	 */
	private static ShenlunExerciseReport toBaseReport(MkjxResitReport report) throws Exception {
		return report;
	}
}
