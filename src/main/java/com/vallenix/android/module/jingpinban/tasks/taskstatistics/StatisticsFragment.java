/*
 * Statistics screen for one task: a three-column grid of labelled values and a horizontally
 * scrolling score chart with three axis labels. All content arrives as one serializable
 * FragmentUIData placed under "ui_data" by newInstance and read back in onActivityCreated, which
 * then builds the views and logs an enter event. The chart is set up only after the list has a
 * real width, because the number of columns that fit decides whether it may scroll. After that
 * setup, and on each resume, the chart adapter is told which positions are visible. Analytics
 * events differ by task type.
 */
package com.vallenix.android.module.jingpinban.tasks.taskstatistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.detail.TaskStatistics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.List;

import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.ScoreChartAdapter;
import unnamed.TextCache;
import unnamed.JingpinbanTimeFormatter;

public class StatisticsFragment extends FbFragment {

    @BindView(R.id.container)
    View container;
    @BindView(R.id.item_list)
    RecyclerView itemList;
    @BindView(R.id.score_chart_title)
    TextView chartTitle;
    @BindView(R.id.max_score)
    TextView scoreMax;
    @BindView(R.id.middle_score)
    TextView scoreMiddle;
    @BindView(R.id.min_score)
    TextView scoreMin;
    @BindView(R.id.score_list)
    RecyclerView scoreListView;

    /**
     * Stays null until the first layout pass with a nonzero width has run.
     */
    private ScoreChartAdapter chartAdapter;
    private FragmentUIData uiData;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jpb_detail_statistics_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments uiData stays null: initViews then shows the network error and
        // reportTaskEnter returns early.
        if (getArguments() != null) {
            uiData = (FragmentUIData) getArguments().getSerializable("ui_data");
        }
        initViews();
        reportTaskEnter(uiData);
    }

    /**
     * Only task types 2, 4 and 12 (one shared event), 3 and 8 log an event; any other type logs
     * nothing. The course value is looked up in TextCache by lectureId.
     */
    private void reportTaskEnter(FragmentUIData data) {
        if (data == null || data.data == null) return;
        int taskType = data.data.getTaskType();
        switch (taskType) {
            case 2:
            case 4:
            case 12:
                EventTracker.logEvent(60010039L,
                        "course", TextCache.getInstance().get(data.lectureId),
                        "content", data.data.getName());
                break;
            case 3:
                EventTracker.logEvent(60010040L,
                        "course", TextCache.getInstance().get(data.lectureId),
                        "content", data.data.getName());
                break;
            case 8:
                EventTracker.logEvent(60010075L,
                        "course", TextCache.getInstance().get(data.lectureId),
                        "content", data.data.getName());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first layout pass chartAdapter is still null, so nothing is refreshed on an
        // early resume.
        LinearLayoutManager layoutManager = (LinearLayoutManager) scoreListView.getLayoutManager();
        if (chartAdapter != null && layoutManager != null) {
            chartAdapter.refreshRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
        }
    }

    private void initViews() {
        if (uiData == null) {
            showNetworkError();
            return;
        }
        // Three columns, so items wrap in rows of three; for example, 5 items give 2 rows.
        itemList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        itemList.setAdapter(new ItemAdapter(uiData.itemDataList));

        chartTitle.setText(uiData.chartTitle);
        // Labels are set only when at least three entries exist; index 0 goes to the top, 1 to the
        // middle and 2 to the bottom, and any extra entries are ignored.
        if (uiData.scoreSign != null && uiData.scoreSign.size() >= 3) {
            scoreMax.setText(uiData.scoreSign.get(0));
            scoreMiddle.setText(uiData.scoreSign.get(1));
            scoreMin.setText(uiData.scoreSign.get(2));
        }
        // Waits for a layout pass that gives the list a width, then removes itself so the chart
        // setup runs only once.
        scoreListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scoreListView.getWidth() == 0) {
                    // 布局还未初始化完成，所以还拿不到view的尺寸
                    return;
                }
                scoreListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Integer division of the width by 45dp in pixels; for example, 1080px at 3x
                // density (135px per column) gives 8 columns. A width under 45dp gives 0.
                int showColumnCount = scoreListView.getWidth() / DensityUtils2.dp2px(45.0F);
                // Null stats count as zero items here, although the list itself is passed to the
                // adapter unchanged.
                final int itemCount = uiData.chartStats == null ? 0 : uiData.chartStats.size();
                // For example, 10 stats with 8 columns allow horizontal scrolling, while 8 or
                // fewer keep the chart fixed.
                final boolean canScroll = itemCount > showColumnCount;

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                        RecyclerView.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return canScroll;
                    }
                };
                scoreListView.setLayoutManager(layoutManager);
                // The callback ignores the position and logs the finish event each time the
                // adapter invokes it.
                chartAdapter = new ScoreChartAdapter(uiData.chartStats, showColumnCount, position -> {
                    reportTaskFinish(uiData);
                });
                scoreListView.setAdapter(chartAdapter);

                // canScroll implies itemCount > 0, so chartStats is non-null here; jumping to the
                // last entry shows the end of the list first.
                if (canScroll) {
                    scoreListView.scrollToPosition(uiData.chartStats.size() - 1);
                }
                scoreListView.getItemAnimator().setChangeDuration(0L);
                // Posted so it runs after the RecyclerView has laid out with the new manager and
                // scroll position; before that, the find*VisibleItemPosition calls return
                // NO_POSITION.
                scoreListView.post(() -> refreshVisibleRange(layoutManager));
            }

            private void refreshVisibleRange(LinearLayoutManager layoutManager) {
                if (chartAdapter != null) {
                    chartAdapter.refreshRange(
                            layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition());
                }
            }
        });
    }

    /**
     * Mirrors reportTaskEnter, but only types 2, 4, 12 and 3 have a finish event; type 8 logs
     * none.
     */
    private void reportTaskFinish(FragmentUIData data) {
        if (data == null || data.data == null) return;
        int taskType = data.data.getTaskType();
        switch (taskType) {
            case 2:
            case 4:
            case 12:
                EventTracker.logEvent(60010059L,
                        "course", TextCache.getInstance().get(data.lectureId),
                        "content", data.data.getName());
                break;
            case 3:
                EventTracker.logEvent(60010060L,
                        "course", TextCache.getInstance().get(data.lectureId),
                        "content", data.data.getName());
                break;
        }
    }

    private void showNetworkError() {
        ToastUtils.showShort(R.string.network_error);
        // INVISIBLE hides the content but keeps its space in the layout.
        container.setVisibility(View.INVISIBLE);
    }

    private void showFinishCountTip(String tip) {
        new AlertDialog.Builder(getActivity())
                .title(getString(R.string.jpb_finish_count_tip))
                .message(tip)
                .negativeText(null)
                .positiveText(R.string.btn_know)
                .cancelable(true)
                .dialogManager(getFbActivity().getDialogManager())
                .build()
                .show();
    }

    /**
     * One grid cell. icon is a drawable resource id, value is raw text styled by
     * JingpinbanTimeFormatter, and countTip is optional text for the finish-count dialog.
     */
    static class ItemData implements Serializable {
        private int icon;
        private String title;
        private String value;
        private String countTip;

        ItemData(int icon, String title, String value, String countTip) {
            this.icon = icon;
            this.title = title;
            this.value = value;
            this.countTip = countTip;
        }
    }

    /**
     * Non-static so that the click handler can call the fragment's showFinishCountTip.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ItemData> items;

        public ItemAdapter(List<ItemData> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jpb_detail_statistics_data_item, parent, false);
            // ViewHolder is abstract, hence the empty anonymous subclass; child views are looked
            // up with findViewById on each bind.
            return new RecyclerView.ViewHolder(itemView) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemData itemData = items.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.item_icon))
                    .setImageResource(itemData.icon);
            TextView title = holder.itemView.findViewById(R.id.item_title);
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(itemData.title);

            // Only the row whose title equals the finish-count string and has a non-empty tip gets
            // the tip icon, the click handler and the event; the event fires on every bind of that
            // row.
            if (TextUtils.equals(itemData.title, holder.itemView.getResources().getString(R.string.jpb_title_finish_count))
                    && !TextUtils.isEmpty(itemData.countTip)) {
                spanUtils.appendImage(R.drawable.jpb_finish_count_tip, 2);
                EventTracker.logEvent(60010090L);
                holder.itemView.setOnClickListener(v -> onFinishCountClick(itemData, v));
            }
            title.setText(spanUtils.create());
            TextView tvValue = holder.itemView.findViewById(R.id.item_value);
            tvValue.setText(JingpinbanTimeFormatter.buildStyledText(itemData.value));
        }

        private void onFinishCountClick(ItemData itemData, View v) {
            showFinishCountTip(itemData.countTip);
            EventTracker.logEvent(60010091L);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty grid.
            return this.items == null ? 0 : this.items.size();
        }
    }

    /**
     * Everything the fragment shows, carried through the argument Bundle; serializing it needs
     * every non-null field, including data and the list contents, to be serializable.
     */
    static class FragmentUIData implements Serializable {
        private final TaskStatistics.StatisticsData data;
        private final long lectureId;
        private String fragmentTitle;
        private List<ItemData> itemDataList;
        private List<String> scoreSign;
        private String chartTitle;
        private List<DailyStat> chartStats;

        public FragmentUIData(
                TaskStatistics.StatisticsData data,
                long lectureId, String fragmentTitle,
                List<ItemData> itemDataList, List<String> scoreSign,
                String chartTitle, List<DailyStat> chartStats) {
            this.data = data;
            this.lectureId = lectureId;
            this.fragmentTitle = fragmentTitle;
            this.itemDataList = itemDataList;
            this.scoreSign = scoreSign;
            this.chartTitle = chartTitle;
            this.chartStats = chartStats;
        }

        /**
         * Not read anywhere in this fragment; only callers can use it.
         */
        String getFragmentTitle() {
            return fragmentTitle;
        }
    }

    /**
     * One chart entry: a day timestamp, a ratio and a display value, passed through
     * ScoreChartAdapter.
     */
    public static class DailyStat implements Serializable {
        private long dayTime;
        private float ratio;
        private String value;

        public DailyStat(long dayTime, float ratio, String value) {
            this.dayTime = dayTime;
            this.ratio = ratio;
            this.value = value;
        }

        public long getDayTime() {
            return dayTime;
        }

        public float getRatio() {
            return ratio;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The "ui_data" key must match the key read in onActivityCreated.
     */
    public static StatisticsFragment newInstance(FragmentUIData uiData) {
        Bundle args = new Bundle();
        args.putSerializable("ui_data", uiData);
        StatisticsFragment fragment = new StatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
