/*
 * Shows one period's study time as a donut chart above a two-column grid of per-type totals. init
 * inflates the layout and wires the grid to a DonutStatAdapter. setData then turns DetailData into
 * percentage slices for the chart and hands the type-to-StatData map to the adapter, which rebinds
 * every cell. setData uses the chart and adapter created in init, so init must have run first.
 */
package com.vallenix.android.module.kaoyan.stat.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.kaoyan.common.studystat.data.StatData;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.chart.donutchart.DonutChartView;
import com.vallenix.android.module.kaoyan.stat.detail.data.DetailData;
import com.vallenix.android.module.kaoyan.stat.view.DotView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.StatTimeSpanBuilder;

public class DonutSummaryView extends FbLinearLayout {

    private RecyclerView statContainer;
    private DonutChartView donutChart;
    private DonutStatAdapter statAdapter;

    public DonutSummaryView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DonutSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DonutSummaryView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_stat_detail_donut_summary_view, this, true);
        statAdapter = new DonutStatAdapter();

        donutChart = findViewById(R.id.donut_chart);
        statContainer = findViewById(R.id.stat_summary_container);
        statContainer.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        statContainer.setAdapter(statAdapter);
    }

    /**
     * Builds slices in StatType order, skipping TOTAL and OTHERS. Each slice holds its integer
     * percentage of totalSecs, and truncation leftovers plus untracked time go into a final OTHERS
     * slice.
     */
    public void setData(DetailData detailData) {
        Map<StatType, StatData> statMap = detailData.getDetails();
        // A missing details map becomes empty, so both the loop and the adapter see a non-null
        // map.
        if (statMap == null) {
            statMap = new HashMap<>();
        }
        List<DonutChartView.DonutSlice> sliceList = new ArrayList<>();
        // With no recorded time totalSecs would be a zero divisor, so one full slice in the TOTAL
        // colour labelled 0min is drawn instead.
        if (detailData.getTotalSecs() == 0) {
            DonutChartView.DonutSlice slice = new DonutChartView.DonutSlice(100, StatType.TOTAL.getThemeColor(), "0min", "");
            sliceList.add(slice);
        } else {
            int rest = 100;
            for (int i = 0; i < StatType.values().length; i++) {
                StatType statType = StatType.values()[i];
                if (statType == StatType.TOTAL || statType == StatType.OTHERS) {
                    continue;
                }
                StatData statData = statMap.get(statType);
                if (statData != null) {
                    // Integer division truncates. With 3600 total seconds, 1800 gives 50 and 1000
                    // gives 27, leaving rest at 23. A type holding under 1% gets 0 and the label ≈
                    // 0%.
                    int percent = statData.getSecs() * 100 / detailData.getTotalSecs();
                    rest -= percent;
                    DonutChartView.DonutSlice slice = new DonutChartView.DonutSlice(percent,
                            statType.getThemeColor(),
                            percent == 0 ? "≈ 0%" : percent + "%", statType.getTypeName());
                    sliceList.add(slice);
                }
            }
            // Only a positive remainder becomes an OTHERS slice; in the example above it is 23%.
            if (rest > 0) {
                DonutChartView.DonutSlice slice = new DonutChartView.DonutSlice(rest,
                        StatType.OTHERS.getThemeColor(),
                        rest + "%", StatType.OTHERS.getTypeName());
                sliceList.add(slice);
            }
        }
        if (!sliceList.isEmpty()) {
            // Raise tiny slices to a minimum size and take the surplus from the largest slice
            float minPercent = 6;
            float rest = 0;
            DonutChartView.DonutSlice maxSlice = null;
            // The largest slice is the last one whose percent is at least the best seen so far, so
            // later ties win. Example: slices 90, 2 and 8 become 86, 6 and 8, and the total stays
            // 100.
            for (DonutChartView.DonutSlice slice : sliceList) {
                if (maxSlice == null || slice.getPercent() >= maxSlice.getPercent()) {
                    maxSlice = slice;
                }
                float percent = slice.getPercent();
                if (percent < minPercent) {
                    rest += minPercent - percent;
                    slice.setPercent(minPercent);
                }
            }
            //noinspection ConstantConditions
            maxSlice.setPercent(maxSlice.getPercent() - rest);
        }
        donutChart.setData(sliceList);
        // The adapter receives the whole map, not the slices, so grid cells show seconds rather
        // than percentages.
        statAdapter.updateData(statMap);
    }

    /**
     * Grid adapter with values().length - 1 cells. statMap stays null until updateData is first
     * called, and bindHolder allows for that.
     */
    static class DonutStatAdapter extends RecyclerView.Adapter<DonutStatHolder> {
        Map<StatType, StatData> statMap;

        private DonutStatAdapter() {}

        @Override
        public DonutStatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(DonutStatHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void updateData(Map<StatType, StatData> statMap) {
            this.statMap = statMap;
            // The map is replaced wholesale, so every cell is rebound rather than tracking
            // individual changes.
            notifyDataSetChanged();
        }

        public DonutStatHolder createHolder(ViewGroup parent, int viewType) {
            return new DonutStatHolder(parent);
        }

        public void bindHolder(DonutStatHolder holder, int position) {
            // (position + 1) % 6 + 1 maps positions 0 to 4 onto indexes 2 to 6, and position 5
            // wraps to index 1. Index 0 is never reached.
            StatType statType = StatType.values()[(position + 1) % 6 + 1];
            // Types absent from the map bind StatData.EmptyStatData(), so a cell never receives
            // null.
            StatData data = statMap != null && statMap.get(statType) != null ? Objects.requireNonNull(statMap.get(statType)) : StatData.EmptyStatData();
            holder.bindStat(statType, data);
        }

        @Override
        public int getItemCount() {
            return StatType.values().length - 1;
        }
    }

    static class DonutStatHolder extends RecyclerView.ViewHolder {

        public DonutStatHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_stat_detail_donut_stat_sumary_item, parent, false));
        }

        /**
         * Looks the views up again on every bind. It sets the dot colour and type name, and
         * formats the seconds through StatTimeSpanBuilder with a bold 17 number and a 13 unit.
         */
        public void bindStat(StatType statType, StatData statData) {
            DotView dotView = itemView.findViewById(R.id.dot_view);
            dotView.setThemeColor(statType.getThemeColor());
            ((TextView) itemView.findViewById(R.id.stat_type)).setText(statType.getTypeName());
            ((TextView) itemView.findViewById(R.id.total_sec))
                    .setText(new StatTimeSpanBuilder.Builder().setSeconds(statData.getSecs()).setNumberBold(true)
                            .setNumberSize(17).setUnitSize(13).setUnitLeftSpace(2).setUnitRightSpace(3).build());
        }
    }
}
