/*
 * Shows per-type study counts in a three-column grid, where each cell may open a route. setData
 * passes DetailData's details map and a type-to-route map into LearnStatAdapter. The adapter skips
 * the first two StatType constants and binds the rest in declaration order. Cells without a route
 * hide their action indicator but still report clicks to the Sensors analytics helper.
 */
package com.vallenix.android.module.kaoyan.stat.detail.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatData;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.module.kaoyan.stat.detail.data.DetailData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;
import java.util.Objects;

import unnamed.DensityUtils2;
import unnamed.Router;
import unnamed.ViewBinder;

public class LearnSummaryView extends FbLinearLayout {

    private LearnStatAdapter statAdapter;

    public LearnSummaryView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LearnSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LearnSummaryView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_stat_detail_learn_summary_view, this, true);
        statAdapter = new LearnStatAdapter();
        RecyclerView statContainer = findViewById(R.id.stat_container);
        statContainer.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        statContainer.setAdapter(statAdapter);
    }


    /**
     * Neither map is checked here; the adapter treats a null map as having no entries.
     */
    public void setData(DetailData detailData, Map<StatType, String> routerMap) {
        statAdapter.updateData(detailData.getDetails(), routerMap);
    }

    /**
     * Holds both maps together, so one updateData call keeps counts and routes in step before
     * every cell is rebound.
     */
    static class LearnStatAdapter extends RecyclerView.Adapter<LearnStatHolder> {
        Map<StatType, StatData> statMap;
        Map<StatType, String> routerMap;

        private LearnStatAdapter() {}

        @Override
        public LearnStatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(LearnStatHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void updateData(Map<StatType, StatData> statMap, Map<StatType, String> routerMap) {
            this.statMap = statMap;
            this.routerMap = routerMap;
            notifyDataSetChanged();
        }

        public LearnStatHolder createHolder(ViewGroup parent, int viewType) {
            return new LearnStatHolder(parent);
        }

        public void bindHolder(LearnStatHolder holder, int position) {
            // position + 2 skips the first two constants. Position 0 binds index 2, and the last
            // position, values().length - 3, binds the final constant, which matches getItemCount.
            StatType statType = StatType.values()[position + 2];
            // Missing entries fall back to StatData.EmptyStatData(), so every cell still shows a
            // count.
            StatData data = statMap != null && statMap.get(statType) != null ? Objects.requireNonNull(statMap.get(statType)) : StatData.EmptyStatData();
            // A null route hides action_enable and turns the click into a tracked tap that opens
            // nothing.
            String route = routerMap == null ? null : routerMap.get(statType);
            holder.bindStat(statType, data, route);
        }

        @Override
        public int getItemCount() {
            return StatType.values().length - 2;
        }
    }

    static class LearnStatHolder extends RecyclerView.ViewHolder {

        public LearnStatHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_stat_detail_learn_summary_item, parent, false));
        }

        /**
         * The click listener captures route at bind time, so a recycled holder opens the route of
         * the type it was last bound to. The count is bold at 23dp in dark grey, followed by a 3dp
         * gap and the type unit at 13dp in light grey.
         */
        public void bindStat(StatType statType, StatData statData, String route) {
            new ViewBinder(itemView)
                    .setText(R.id.stat_type, statType.getTypeActionName())
                    .setVisible(R.id.action_enable, route != null)
                    .setOnClickListener(R.id.container,
                            view -> onItemClick(route, view));

            ((TextView) itemView.findViewById(R.id.stat_data))
                    .setText(new SpanUtils()
                            .append(String.valueOf(statData.getCnt()))
                            .setFontSize(23, true)
                            .setForegroundColor(0xff3c464f)
                            .setTypeface(Typeface.DEFAULT_BOLD)
                            .appendSpace(DensityUtils2.dp(3))
                            .append(statType.getTypeUnit())
                            .setForegroundColor(0xffa1a7b3)
                            .setFontSize(13, true)
                            .create());
        }

        /**
         * Opens the route through Router with the item's context, then reports the click to
         * Sensors analytics whether or not a route existed.
         */
        private void onItemClick(String route, View view) {
            if (route != null) {
                Router.getInstance().open(itemView.getContext(), route);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
