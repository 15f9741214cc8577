/*
 * Connects StatDetailActivity's five @BindView fields to views found by ID under a source view,
 * and clears them again on unbind. The constructor looks up each view and assigns it straight into
 * the activity's package-visible fields. findRequiredViewAsType fails if a view is missing or has
 * the wrong type, and the quoted field name identifies which binding failed. unbind nulls the
 * target and every field, and a second call throws IllegalStateException.
 */
package com.vallenix.android.module.kaoyan.stat.detail;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.LineChart;
import com.vallenix.android.module.kaoyan.stat.chart.linechart.LineChartBackground;
import com.vallenix.android.module.kaoyan.stat.detail.view.DonutSummaryView;
import com.vallenix.android.module.kaoyan.stat.detail.view.LearnSummaryView;
import com.vallenix.android.module.kaoyan.stat.detail.view.StatSummaryView;

import butterknife.internal.Utils;

public class StatDetailActivity_ViewBinding implements Unbinder {
  private StatDetailActivity target;

  /**
   * All five lookups run at construction, so the layout must already be inflated in source.
   */
  public StatDetailActivity_ViewBinding(StatDetailActivity target, View source) {
    this.target = target;

    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.lineChartBackground = Utils.findRequiredViewAsType(source, R.id.line_chart_bg, "field 'lineChartBackground'", LineChartBackground.class);
    target.statSummaryView = Utils.findRequiredViewAsType(source, R.id.stat_summary, "field 'statSummaryView'", StatSummaryView.class);
    target.learnSummaryView = Utils.findRequiredViewAsType(source, R.id.learn_summary, "field 'learnSummaryView'", LearnSummaryView.class);
    target.donutSummaryView = Utils.findRequiredViewAsType(source, R.id.donut_summary, "field 'donutSummaryView'", DonutSummaryView.class);
  }

  @Override
  public void unbind() {
    StatDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are, so any later unbind call finds null
    // and throws.
    this.target = null;

    target.lineChart = null;
    target.lineChartBackground = null;
    target.statSummaryView = null;
    target.learnSummaryView = null;
    target.donutSummaryView = null;
  }
}
