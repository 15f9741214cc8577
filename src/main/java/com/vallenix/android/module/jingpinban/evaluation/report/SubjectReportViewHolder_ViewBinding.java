/*
 * Fills the ten view fields of SubjectReportViewHolder from its inflated item view. Each field
 * goes through ButterKnife's required lookup, which casts the found view to the stated class and
 * throws an exception naming the field when the id is missing. The holder's constructor reaches
 * this through ButterKnife.bind right after inflation, so every field is set before bind first
 * runs.
 */
package com.vallenix.android.module.jingpinban.evaluation.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.question.common.view.graphics.WrapContentViewPager;
import com.vallenix.android.ui.chart.RadarChartView;

import butterknife.internal.Utils;

public class SubjectReportViewHolder_ViewBinding implements Unbinder {
    private SubjectReportViewHolder target;

    public SubjectReportViewHolder_ViewBinding(SubjectReportViewHolder target, View source) {
        this.target = target;

        target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
        target.itemSubtitle = Utils.findRequiredViewAsType(source, R.id.item_subtitle, "field 'itemSubtitle'", TextView.class);
        target.radarChartView = Utils.findRequiredViewAsType(source, R.id.radar_chart, "field 'radarChartView'", RadarChartView.class);
        target.myCorrectRatio = Utils.findRequiredViewAsType(source, R.id.my_correct_ratio, "field 'myCorrectRatio'", TextView.class);
        target.targetCorrectRatio = Utils.findRequiredViewAsType(source, R.id.target_correct_ratio, "field 'targetCorrectRatio'", TextView.class);
        target.targetCorrectFaq = Utils.findRequiredViewAsType(source, R.id.target_correct_faq, "field 'targetCorrectFaq'", ImageView.class);
        target.subjectTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'subjectTitle'", TextView.class);
        target.subjectDotList = Utils.findRequiredViewAsType(source, R.id.subject_dot_list, "field 'subjectDotList'", RecyclerView.class);
        target.subjectPager = Utils.findRequiredViewAsType(source, R.id.subjectPager, "field 'subjectPager'", WrapContentViewPager.class);
        // The layout must declare this view as a LessRadarView. Constructing it binds that view's
        // own inner fields through its initView.
        target.radarChartViewLess = Utils.findRequiredViewAsType(source, R.id.radar_chart_view_less, "field 'radarChartViewLess'", SubjectReportViewHolder.LessRadarView.class);
    }

    @Override
    public void unbind() {
        // Only the reference is cleared; views already assigned to the holder's fields stay in
        // place.
        target = null;
    }
}
