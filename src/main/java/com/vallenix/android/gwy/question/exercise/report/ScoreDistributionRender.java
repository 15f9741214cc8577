/*
 * Builds the score distribution section of an exercise report from a title and the distribution
 * figures. createView returns null instead of a view when the standard deviation is below 5, so
 * callers must handle a missing section. Otherwise the view inflates its chart layout, and setData
 * shows the title, sets the axis maximum to the count and passes the figures on to the
 * distribution chart. Data can be built straight from an ExerciseReport, taking its full mark,
 * score, paper average and paper sigma.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.business.question.view.report.ReportDistView;
import com.vallenix.android.business.question.view.report.ReportImageAxis;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.gwy.question.R;

import unnamed.ViewUtils;
import androidx.lifecycle.LifecycleOwner;

public class ScoreDistributionRender extends ReportRender<ScoreDistributionRender.Data> {

    public ScoreDistributionRender(Context context, LifecycleOwner params, ViewGroup parent) {
        super(context, params, parent);
    }

    @Override
    public View createView(Data data) {
        // For example, a sigma of 4.9 gives null, while 5.0 builds the view.
        if (data.distributionData.stdDev < 5) {
            return null;
        }
        ScoreDistributionView view = new ScoreDistributionView(context);
        view.setData(data.title, data.distributionData);
        return view;
    }

    public static class ScoreDistributionView extends FbFrameLayout {
        @BindView(R.id.report_trend)
        ViewGroup trendContainer;
        @BindView(R.id.report_trend_title_view)
        TextView titleView;
        @BindView(R.id.report_trend_axis_view)
        ReportImageAxis axisView;
        @BindView(R.id.report_trend_dist_view)
        ReportDistView distView;

        public ScoreDistributionView(Context context) {
            super(context);
        }

        public ScoreDistributionView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ScoreDistributionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            // setData uses the four fields bound here, so this must have run before setData is
            // called.
            ViewUtils.inflateView(this, R.layout.question_report_distribution_chart_view);
            ButterKnife.bind(this);
        }

        public void setData(String title, ReportDistView.DistData distData) {
            // The same threshold as createView, applied by hiding the container, so a view given
            // narrow figures directly shows nothing.
            if (distData.stdDev < 5) {
                trendContainer.setVisibility(View.GONE);
                return;
            }
            trendContainer.setVisibility(View.VISIBLE);
            titleView.setText(title);
            // 初始化坐标轴
            axisView.setMax(distData.count);
            // The chart gets a new DistData built from the same four values, not the object passed
            // in.
            distView.setData(new ReportDistView.DistData(distData.count, distData.score,
                    distData.mean, distData.stdDev), true);
        }
    }

    public static class Data extends BaseData {
        String title;
        ReportDistView.DistData distributionData;

        public Data(String title, ExerciseReport report) {
            // The cast truncates the full mark toward zero, so 99.5 becomes a count of 99.
            this(title, new ReportDistView.DistData(
                    (int) report.getFullMark(),
                    report.getScore(),
                    report.getPaperAverageScore(),
                    report.getPaperScoreSigma()
            ));
        }

        public Data(String title, ReportDistView.DistData distributionData) {
            this.title = title;
            this.distributionData = distributionData;
        }
    }
}
