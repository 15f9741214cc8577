/*
 * Shows a period's total study time and its number of study days as two styled text values.
 * setData reads totalSecs and totalDays from DetailData and renders each with a bold size-23
 * number and a light grey unit.
 */
package com.vallenix.android.module.kaoyan.stat.detail.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.detail.data.DetailData;

import java.util.Locale;

import unnamed.DensityUtils2;
import unnamed.StatTimeSpanBuilder;
import unnamed.ViewBinder;

public class StatSummaryView extends FbLinearLayout {

    public StatSummaryView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StatSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatSummaryView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Attaches the inflated layout to this view, so the findViewById calls in setData resolve
        // against it.
        inflater.inflate(R.layout.kaoyan_stat_detail_stat_summary_view, this, true);
    }

    /**
     * Total seconds go through StatTimeSpanBuilder with unit gaps of 1.5 on the left and 5 on the
     * right. Total days are built with SpanUtils as the bold count, a 5dp space and the 天 day
     * suffix at 12dp. That span is the text total_day ends up showing.
     */
    public void setData(DetailData detailData) {
        new ViewBinder(this)
                .setText(R.id.total_day, String.format(Locale.getDefault(), "%d天", detailData.getTotalDays()));
        ((TextView) findViewById(R.id.total_sec))
                .setText(new StatTimeSpanBuilder.Builder().setSeconds(detailData.getTotalSecs())
                        .setNumberSize(23).setNumberBold(true).setUnitColor(0xffa1a7b3)
                        .setUnitLeftSpace(1.5f).setUnitRightSpace(5).build());

        ((TextView) findViewById(R.id.total_day))
                .setText(new SpanUtils()
                        .append(String.valueOf(detailData.getTotalDays()))
                        .setForegroundColor(0xff3c464f)
                        .setTypeface(Typeface.DEFAULT_BOLD)
                        .setFontSize(23, true)
                        .appendSpace(DensityUtils2.dp(5))
                        .append("天")
                        .setForegroundColor(0xffa1a7b3)
                        .setFontSize(12, true)
                        .create());
    }
}
