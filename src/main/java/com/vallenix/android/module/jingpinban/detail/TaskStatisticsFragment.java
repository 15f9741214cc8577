/*
 * Shows the statistics page for one task: a three-column grid of labelled values, a chart title
 * with three scale labels, and a horizontal list of daily chart bars. newInstance stores a
 * serializable FragmentUIData in the arguments, and onActivityCreated reads it back, builds the
 * views, then sends a tracking event chosen by task type. The bar list is set up only after its
 * first layout pass gives it a width, because the number of bars that fit on screen decides
 * whether the list may scroll. The bar adapter's visible range is set once after that setup and
 * again on every onResume.
 */
package com.vallenix.android.module.jingpinban.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;

import java.io.Serializable;
import java.util.List;

import unnamed.DailyStatAdapter;
import unnamed.DensityUtils;
import unnamed.EventTracker;
import unnamed.LectureCourseHelper;
import unnamed.StatValueFormatter;
import unnamed.ToastUtils;

public class TaskStatisticsFragment extends FbFragment {
    /**
     * Created only inside the layout listener, so it stays null until the bar list has been
     * measured; onResume relies on that null check.
     */
    private DailyStatAdapter chartAdapter;
    /**
     * Null when there are no arguments or no "ui_data" entry; initViews then shows the error state
     * instead of content.
     */
    private FragmentUIData uiData;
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

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jpb_detail_statistics_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The key must match the one newInstance writes.
            this.uiData = (FragmentUIData) args.getSerializable("ui_data");
        }
        this.initViews();
        // Runs even after the error path, since reportTaskStatistics returns early on null data.
        this.reportTaskStatistics(uiData);
    }

    private void reportTaskStatistics(FragmentUIData uiData) {
        if (uiData == null || uiData.data == null) {
            return;
        }
        // the event id depends on the task type
        switch (uiData.data.getTaskType()) {
            // Types 2, 4 and 12 share one event; a task type other than 2, 3, 4, 8 or 12 sends
            // nothing.
            case 2:
            case 4:
            case 12:
                EventTracker.track(60010039L, new Object[]{
                        "course", LectureCourseHelper.getInstance().getCourse(uiData.lectureId),
                        "content", uiData.data.getName()});
                break;
            case 3:
                EventTracker.track(60010040L, new Object[]{
                        "course", LectureCourseHelper.getInstance().getCourse(uiData.lectureId),
                        "content", uiData.data.getName()});
                break;
            case 8:
                EventTracker.track(60010075L, new Object[]{
                        "course", LectureCourseHelper.getInstance().getCourse(uiData.lectureId),
                        "content", uiData.data.getName()});
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the layout listener runs the list has no manager, so this is null and the adapter
        // is null too, and the update is skipped.
        LinearLayoutManager layoutManager = (LinearLayoutManager) scoreListView.getLayoutManager();
        if (this.chartAdapter != null && layoutManager != null) {
            chartAdapter.setVisibleRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
        }
    }

    private void initViews() {
        // No listener is installed on this path, so chartAdapter stays null for the fragment's
        // life.
        if (uiData == null) {
            showNetworkError();
            return;
        }
        itemList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        itemList.setAdapter(new StatisticsItemAdapter(uiData.itemDataList));
        chartTitle.setText(uiData.chartTitle);
        // The first three entries fill the top, middle and bottom labels; with fewer than three,
        // all three keep their layout text.
        if (uiData.scoreSign != null && uiData.scoreSign.size() >= 3) {
            scoreMax.setText(uiData.scoreSign.get(0));
            scoreMiddle.setText(uiData.scoreSign.get(1));
            scoreMin.setText(uiData.scoreSign.get(2));
        }
        scoreListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // wait until the chart list has been measured
                if (scoreListView.getWidth() == 0) {
                    return;
                }
                // Removing the listener makes the setup run once; otherwise each later layout
                // would replace the manager and adapter.
                scoreListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Each bar takes 45 dp, so a 1080 px list at density 3 (135 px per bar) fits 8
                // bars; integer division drops the leftover width.
                int totalItemCount = scoreListView.getWidth() / DensityUtils.dp2px(45.0F);
                // With null stats or no more stats than fit, scrolling stays off for good, because
                // the override below reads this final value.
                final boolean scrollable = uiData.chartStats != null && uiData.chartStats.size() > totalItemCount;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                        RecyclerView.HORIZONTAL,
                        false) {
                    // canScrollHorizontally() answers with the value fixed at setup time.
                    @Override
                    public boolean canScrollHorizontally() {
                        return scrollable;
                    }
                };
                scoreListView.setLayoutManager(layoutManager);
                // The adapter gets the on-screen bar count, and every bar click is routed to
                // onChartClick.
                chartAdapter = new DailyStatAdapter(uiData.chartStats,
                        totalItemCount,
                        this::onChartClick);
                scoreListView.setAdapter(chartAdapter);
                if (scrollable) {
                    // Starts the list at its last entry so the end of the data is on screen first.
                    scoreListView.scrollToPosition(uiData.chartStats.size() - 1);
                }
                // Item changes are shown with no animation time.
                scoreListView.getItemAnimator().setChangeDuration(0L);
                // Posted so the first and last visible positions are read after the new manager
                // has laid out items; read at once they would be NO_POSITION (-1).
                scoreListView.post(() -> updateChartSelection(layoutManager));
            }

            // The clicked index is ignored, so every bar sends the same event.
            private void onChartClick(Integer index) {
                reportTaskResult(uiData);
            }

            private void updateChartSelection(LinearLayoutManager layoutManager) {
                if (chartAdapter != null) {
                    chartAdapter.setVisibleRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            }
        });
    }

    private void reportTaskResult(FragmentUIData uiData) {
        if (uiData == null || uiData.data == null) {
            return;
        }
        // Only types 2, 3, 4 and 12 send a result event; type 8, which has a view event above,
        // sends none here.
        switch (uiData.data.getTaskType()) {
            case 2:
            case 4:
            case 12:
                EventTracker.track(60010059L, new Object[]{
                        "course", LectureCourseHelper.getInstance().getCourse(uiData.lectureId),
                        "content", uiData.data.getName()});
                break;
            case 3:
                EventTracker.track(60010060L, new Object[]{
                        "course", LectureCourseHelper.getInstance().getCourse(uiData.lectureId),
                        "content", uiData.data.getName()});
                break;
        }
    }

    private void showNetworkError() {
        ToastUtils.show(R.string.network_error);
        // INVISIBLE hides the content but keeps its space in the layout.
        container.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the grid cells from ItemData; a null list gives zero cells rather than an error.
     */
    public static class StatisticsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ItemData> itemDataList;

        public StatisticsItemAdapter(List<ItemData> itemDataList) {
            this.itemDataList = itemDataList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jpb_detail_statistics_data_item, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is used, and child views are
            // found by id on every bind.
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemData itemData = this.itemDataList.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.item_icon))
                    .setImageResource(itemData.icon);
            ((TextView) holder.itemView.findViewById(R.id.item_title))
                    .setText(itemData.title);
            ((TextView) holder.itemView.findViewById(R.id.item_value))
                    .setText(StatValueFormatter.format(itemData.value));
        }

        @Override
        public int getItemCount() {
            return this.itemDataList == null ? 0 : this.itemDataList.size();
        }
    }

    /**
     * The only writer of the "ui_data" argument that onActivityCreated reads.
     */
    public static TaskStatisticsFragment newInstance(@NonNull FragmentUIData data) {
        Bundle args = new Bundle();
        args.putSerializable("ui_data", data);
        TaskStatisticsFragment fragment = new TaskStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One chart bar: a day timestamp, a ratio and its display text, Serializable because it
     * travels in the argument Bundle inside FragmentUIData.
     */
    public static class DailyStat implements Serializable {
      private long dayTime;
      private String value;

      private float ratio;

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

    public static class ItemData implements Serializable {
        private int icon;         //图标
        private String title;    //标题
        private String value;     //显示值

        public ItemData(int icon, String title, String value) {
            this.icon = icon;
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Everything the page shows, passed whole through the argument Bundle; data and lectureId are
     * used only to build tracking events.
     */
    public static class FragmentUIData implements Serializable {
        private final TaskStatistics.StatisticsData data;
        /**
         * Turned into a course through LectureCourseHelper for every tracking event.
         */
        private final long lectureId;
        /**
         * Not read by this fragment; it is exposed only through getFragmentTitle.
         */
        private String fragmentTitle;
        private List<ItemData> itemDataList;
        private List<String> scoreSign;
        private String chartTitle;
        private List<DailyStat> chartStats;

        public FragmentUIData(TaskStatistics.StatisticsData data,
                              long lectureId,
                              String fragmentTitle,
                              List<ItemData> itemDataList,
                              List<String> scoreSign,
                              String chartTitle,
                              List<DailyStat> chartStats) {
            this.data = data;
            this.lectureId = lectureId;
            this.fragmentTitle = fragmentTitle;
            this.itemDataList = itemDataList;
            this.scoreSign = scoreSign;
            this.chartTitle = chartTitle;
            this.chartStats = chartStats;
        }

        public String getFragmentTitle() {
            return fragmentTitle;
        }
    }
}
