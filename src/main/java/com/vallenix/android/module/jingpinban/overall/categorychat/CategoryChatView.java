/*
 * A `LinearLayout` that inflates its own layout and shows overview categories in a three-column
 * grid with a chart area below. `showChatCategories` picks an adapter by the overview's show type,
 * and that adapter reports category picks through `handleAbilityRsp` or `handleChatRsp`. In view
 * type 2 these bind the category's chart data into the layout and hand it to a
 * `CategoryChatTracker`, then pass the response to the caller. The tracker logs analytics events
 * tagged with the current content name and cached course text when the chart is tapped or
 * scrolled, or when the ability chart list starts settling.
 */
package com.vallenix.android.module.jingpinban.overall.categorychat;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Overall;
import com.vallenix.android.module.jingpinban.overall.categorychat.chart.OverallChart;
import com.vallenix.android.module.jingpinban.overall.data.CategoryPosWithChat;
import com.vallenix.android.module.jingpinban.overall.data.CategoryPosWithChatRsp;

import unnamed.DensityUtils;
import unnamed.EventTracker;
import unnamed.JamCategoryAdapter;
import unnamed.OverallCategoryAdapter;
import unnamed.OverallChartBinder;
import unnamed.TextCache;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class CategoryChatView extends LinearLayout {

    private CategoryChatTracker chatTracker;

    public CategoryChatView(Context context) {
        this(context, null);
    }

    public CategoryChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as parent attaches the layout's children directly under it.
        LayoutInflater.from(context).inflate(R.layout.jpb_category_chat_view, this);
        ButterKnife.bind(this);
    }

    public void showChatCategories(Overall overall, long lectureId, int viewType, CategoryPosWithChat defaultCategory, ValueConsumer<CategoryPosWithChatRsp> callback) {
        ViewBinder vb = new ViewBinder(this);
        RecyclerView categories = vb.getView(R.id.categories);
        setupCategoryGrid(categories);

        View chatContainer = vb.getView(R.id.chat_container);
        // View type 1 hides the whole chart area; any other value shows it.
        if (viewType == 1) {
            chatContainer.setVisibility(GONE);
        } else {
            chatContainer.setVisibility(VISIBLE);
        }

        RecyclerView.Adapter adapter;
        CategoryChatTracker tracker = new CategoryChatTracker();
        // Show type 2 uses the jam adapter, whose picks may carry ability stats. Every other show
        // type uses the overview adapter, whose picks are handled as chart data only.
        if (overall.getShowType() == 2) {
            adapter = new JamCategoryAdapter(viewType, overall, defaultCategory, rsp -> handleAbilityRsp(viewType, vb, tracker, lectureId, callback, rsp));
        } else {
            adapter = new OverallCategoryAdapter(viewType, overall, defaultCategory, rsp -> handleChatRsp(viewType, vb, tracker, lectureId, callback, rsp));
        }
        RecyclerView abilityChart = vb.getView(R.id.ability_chart);
        // `RecyclerView` keeps a list of scroll listeners, so the previous tracker's listener is
        // removed before the new one is added. Without this, each call would stack another
        // listener and log duplicate events.
        if (chatTracker != null && chatTracker.scrollListener != null) {
            abilityChart.removeOnScrollListener(chatTracker.scrollListener);
        }
        chatTracker = tracker;
        tracker.bindChart(vb.getView(R.id.chart), abilityChart, lectureId);
        categories.setAdapter(adapter);
    }

    /**
     * In view type 2 the chart is bound by the runtime type of the chat data. Any other type binds
     * nothing but is still recorded, and its events carry a null content name. The callback may be
     * null.
     */
    private static void handleAbilityRsp(int viewType, ViewBinder vb, CategoryChatTracker tracker, long lectureId, ValueConsumer<CategoryPosWithChatRsp> callback, CategoryPosWithChatRsp rsp) {
        if (viewType == 2) {
            Object chatData = rsp.categoryPosWithChat.chatData;
            if (chatData instanceof OverallChartBinder.ChartData) {
                OverallChartBinder.bindOverallChart(vb, (OverallChartBinder.ChartData) chatData);
            } else if (chatData instanceof Overall.UserInterviewAbilityStat) {
                OverallChartBinder.bindAbilityChart(vb, (Overall.UserInterviewAbilityStat) chatData);
            }
            tracker.setChatData(chatData, lectureId);
        }
        if (callback != null) {
            callback.accept(rsp);
        }
    }

    /**
     * Expects the chat data in view type 2 to be `ChartData`; the cast fails for any other type.
     */
    private static void handleChatRsp(int viewType, ViewBinder vb, CategoryChatTracker tracker, long lectureId, ValueConsumer<CategoryPosWithChatRsp> callback, CategoryPosWithChatRsp rsp) {
        if (viewType == 2) {
            OverallChartBinder.ChartData chatData = (OverallChartBinder.ChartData) rsp.categoryPosWithChat.chatData;
            OverallChartBinder.bindOverallChart(vb, chatData);
            tracker.setChatData(chatData, lectureId);
        }
        if (callback != null) {
            callback.accept(rsp);
        }
    }

    /**
     * Three columns. Removing decoration 0 before inserting the new one at index 0 keeps repeated
     * setups from stacking offsets.
     */
    public void setupCategoryGrid(RecyclerView categories) {
        categories.setLayoutManager(new GridLayoutManager(categories.getContext(), 3));
        if (categories.getItemDecorationCount() > 0) {
            categories.removeItemDecorationAt(0);
        }
        categories.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Example with 3 items: position 0 gets left 5dp and right -10dp, position 2 the
                // mirror, and position 1 -2dp on both sides. A single item takes the first branch.
                int lastIndex = parent.getAdapter().getItemCount() - 1;
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = DensityUtils.dp2px(5f);
                    outRect.right = DensityUtils.dp2px(-10f);
                } else if (pos == lastIndex) {
                    outRect.left = DensityUtils.dp2px(-10f);
                    outRect.right = DensityUtils.dp2px(5f);
                } else {
                    outRect.left = DensityUtils.dp2px(-2f);
                    outRect.right = DensityUtils.dp2px(-2f);
                }
            }
        }, 0);
    }

    /**
     * Holds the chat data last shown so that each event can name its content. A new instance is
     * created per `showChatCategories` call.
     */
    static class CategoryChatTracker {

        private Object chatData;

        private RecyclerView.OnScrollListener scrollListener;

        /**
         * The data is stored before logging, so this event already reports the new content name.
         */
        public void setChatData(Object chatData, long lectureId) {
            this.chatData = chatData;
            trackEvent(60010027L, lectureId);
        }

        private void onChartItemClicked(long lectureId, OverallChart.ChartItem data, int pos, float x, float y) {
            trackEvent(60010051L, lectureId);
        }

        /**
         * Logs the same event id as settling of the list bound in `bindChart`.
         */
        private void onChartScrolled(long lectureId, View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            trackEvent(60010061L, lectureId);
        }

        private void trackEvent(long eventId, long lectureId) {
            EventTracker.logEvent(eventId, "content", getContentName(), "course", TextCache.getInstance().get(lectureId));
        }

        /**
         * The `ChartData` title, a fixed label for ability stats, or null when no matching data
         * has been set.
         */
        private String getContentName() {
            String contentName = null;
            if (chatData instanceof OverallChartBinder.ChartData) {
                contentName = ((OverallChartBinder.ChartData) chatData).title;
            } else if (chatData instanceof Overall.UserInterviewAbilityStat) {
                contentName = "能力平均分";
            }
            return contentName;
        }

        /**
         * Private, yet still reachable from the enclosing view, which is the only place the
         * tracker is created.
         */
        private CategoryChatTracker() {
        }

        public void bindChart(OverallChart chart, RecyclerView chatContent, long lectureId) {
            chart.setOnItemClicked((data, pos, x, y) -> onChartItemClicked(lectureId, data, pos, x, y));
            // The horizontal scroll listener is set only when the chart sits directly in a
            // `HorizontalScrollView` and the device is on API 23 or later, where
            // `View.setOnScrollChangeListener` exists.
            if (chart.getParent() instanceof HorizontalScrollView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((HorizontalScrollView) chart.getParent()).setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onChartScrolled(lectureId, v, scrollX, scrollY, oldScrollX, oldScrollY));
            }

            // Logs once per move into the settling state, e.g. after a fling, rather than on every
            // scroll step. The listener is kept so the next `showChatCategories` can remove it.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        trackEvent(60010061L, lectureId);
                    }
                }
            };
            chatContent.addOnScrollListener(scrollListener);
        }
    }
}
